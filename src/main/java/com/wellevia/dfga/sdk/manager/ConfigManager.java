/*
 * Holds two remote configs, the client-log config and the monitor config, in static fields and
 * answers settings queries from them. When a field or a whole config is missing, each getter falls
 * back to the value stored in PreferenceStore, and then to a hard-coded default. fetchConfigs runs
 * on a ThreadRunner thread: it requests the client-log config and, only when DomainManager reports
 * domains, the monitor config. It waits on a latch until every request it started has answered or
 * failed, stores the fields received with saveConfigs, then calls the callback on the main thread.
 */
package com.wellevia.dfga.sdk.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.wellevia.dfga.sdk.DfgaConfig;
import com.wellevia.dfga.sdk.bean.ClientLogConfig;
import com.wellevia.dfga.sdk.bean.LogXConfig;
import com.wellevia.dfga.sdk.common.CommonConstants;
import com.wellevia.dfga.sdk.db.EventDatabase;
import com.wellevia.dfga.sdk.net.ApiUrls;
import com.wellevia.dfga.sdk.net.EventUploader;
import com.wellevia.dfga.sdk.net.JsonUtils;
import com.wellevia.dfga.sdk.utils.ThreadRunner;

import java.util.concurrent.CountDownLatch;

public abstract class ConfigManager {
    private static LogXConfig.Data logXConfig;
    private static ClientLogConfig.Data clientLogConfig;
    private static DfgaConfig dfgaConfig;

    /**
     * 上报时间间隔
     * 非负值限制在3到3600之间，负值原样返回
     */
    public static int getIntervalTime(Context context) {
        int value;
        // The live server value wins; the stored preference is used only until a fetch supplies
        // one.
        if (clientLogConfig != null && clientLogConfig.getIntervalTime() != null) {
            value = clientLogConfig.getIntervalTime();
        } else {
            value = PreferenceStore.getInt(context, "preference_interval_time", 3);
        }
        // Worked cases: 1 gives 3, 60 gives 60, 7200 gives 3600, and -2 stays -2.
        return value >=0 ? Math.max(3, Math.min(value, 3600)) : value;
    }

    public static int getPieceCount(Context context) {
        int value;
        if (clientLogConfig != null && clientLogConfig.getPiece() != null) {
            value = clientLogConfig.getPiece();
        } else {
            value = PreferenceStore.getInt(context, "preference_piece", 10);
        }
        // Out-of-range values are replaced by 10, not clamped: 5 and 600 both give 10, while 200
        // stays 200.
        if (value < 10 || value > 500) {
            value = 10;
        }
        return value;
    }

    public static int getDeviceSendInterval(Context context) {
        // This value is returned without range checks, so zero or negative values pass through;
        // computePeriod in DeviceBaseDataManager keeps them as they are, and scheduleBaseInfoEvent
        // then stops periodic reports.
        return clientLogConfig != null && clientLogConfig.getDeviceSendInterval() != null
                ? clientLogConfig.getDeviceSendInterval() :
                PreferenceStore.getInt(context, "preference_device_send_interval_time", 30);
    }

    public static int getMonitorIntervalTime(Context context) {
        int value;
        if (logXConfig != null && logXConfig.getIntervalTime() != null) {
            value = logXConfig.getIntervalTime();
        } else {
            value = PreferenceStore.getInt(context, "preference_monitor_interval_time", 60);
        }
        // Same scheme as getIntervalTime but with a floor of 60: 30 gives 60, 90 stays 90, 5000
        // gives 3600, and negatives pass through.
        return value>=0 ? Math.max(60, Math.min(value, 3600)) : value;
    }

    public static int getMonitorPieceCount(Context context) {
        int value;
        if (logXConfig != null && logXConfig.getPiece() != null) {
            value = logXConfig.getPiece();
        } else {
            value = PreferenceStore.getInt(context, "preference_monitor_piece", 10);
        }
        if (value < 10 || value > 500) {
            value = 10;
        }
        return value;
    }

    /**
     * 上报条数限制
     * 默认为-1
     */

    public static int getSendLimit(Context context) {
        if (clientLogConfig != null && clientLogConfig.getSendLimit() != null) {
            return clientLogConfig.getSendLimit();
        } else {
            // The default -1 fails the limit > 0 test in isOverLimit, so no send limit applies
            // until one is configured.
            return PreferenceStore.getInt(context, CommonConstants.PREF_SEND_LIMIT, -1);
        }
    }

    /**
     * True when a send limit is set (above 0) and the cache already holds that many client-log
     * events (type "1"); new ones are then dropped until uploads free room.
     */
    public static boolean isNormalEventOverLimit(Context context) {
        return isOverLimit(context, "1");
    }

    /**
     * Same limit for the diagnosis (net correct, type "2") events in the cache.
     */
    public static boolean isDiagnosisEventOverLimit(Context context) {
        return isOverLimit(context, "2");
    }

    private static boolean isOverLimit(Context context, String type) {
        int limit = getSendLimit(context);
        // With a zero or negative limit, && returns false without calling countEvents.
        return limit > 0 && EventDatabase.getInstance().countEvents(context, type) >= limit;
    }

    public static boolean isIntervalInvalid(Context context) {
        // Only -1 and -2 count as invalid here; -3 is instead the value isIntervalEnabled treats
        // as off.
        return getIntervalTime(context) == -1 || getIntervalTime(context) == -2;
    }

    public static boolean isCollateSdkVersion(Context context) {
        boolean isCollate;
        if (clientLogConfig != null && clientLogConfig.getCollateSdkVersion() != null) {
            // A server value of 1 means on; without a server value the stored flag is used, and it
            // defaults to true.
            isCollate = clientLogConfig.getCollateSdkVersion() == 1;
        } else {
            isCollate = PreferenceStore.getBoolean(context, "preference_collate_sdk_version", true);
        }
        return isCollate;
    }

    public static boolean isMonitorIntervalInvalid(Context context) {
        return getMonitorIntervalTime(context) == -1 || getMonitorIntervalTime(context) == -2;
    }

    public static boolean isIntervalEnabled(Context context) {

        return getIntervalTime(context) != -3;
    }

    public static boolean isCollectEnabled(Context context) {

        if (clientLogConfig != null && clientLogConfig.getCollectSwitch() != null) {
            return clientLogConfig.getCollectSwitch() == 1;
        } else {
            return PreferenceStore.getBoolean(context, CommonConstants.PREF_COLLECT_ENABLED, true);
        }
    }

    private static void saveConfigs(Context context) {
        // Only fields the server actually sent are written, so a partial config keeps the earlier
        // stored values for the rest. The two switch fields are stored as booleans, with non-zero
        // meaning true.
        if (clientLogConfig != null && clientLogConfig.getIntervalTime() != null) {
            PreferenceStore.put(context, "preference_interval_time", clientLogConfig.getIntervalTime());
        }
        if (clientLogConfig != null && clientLogConfig.getPiece() != null) {
            PreferenceStore.put(context, "preference_piece", clientLogConfig.getPiece());
        }

        if (clientLogConfig != null && clientLogConfig.getDeviceSendInterval() != null) {
            PreferenceStore.put(context, "preference_device_send_interval_time", clientLogConfig.getDeviceSendInterval());
        }
        if (clientLogConfig != null && clientLogConfig.getCollateSdkVersion() != null) {
            PreferenceStore.put(context, "preference_collate_sdk_version", clientLogConfig.getCollateSdkVersion() != 0);
        }
        if (clientLogConfig != null && clientLogConfig.getSendLimit() != null) {
            PreferenceStore.put(context, CommonConstants.PREF_SEND_LIMIT, clientLogConfig.getSendLimit());
        }
        if (clientLogConfig != null && clientLogConfig.getCollectSwitch() != null) {
            PreferenceStore.put(context, CommonConstants.PREF_COLLECT_ENABLED, clientLogConfig.getCollectSwitch() != 0);
        }
        if (logXConfig != null && logXConfig.getIntervalTime() != null) {
            PreferenceStore.put(context, "preference_monitor_interval_time", logXConfig.getIntervalTime());
        }
        if (logXConfig != null && logXConfig.getPiece() != null) {
            PreferenceStore.put(context, "preference_monitor_piece", logXConfig.getPiece());
        }
    }

    public static void setDfgaConfig(DfgaConfig dfgaConfig) {
        ConfigManager.dfgaConfig = dfgaConfig;
    }

    public static DfgaConfig getDfgaConfig() {
        return dfgaConfig;
    }

    public static void fetchConfigs(Context context, ConfigCallback callback) {
        // appId is read on the calling thread before the work moves to ThreadRunner.
        final String appId = ConfigManager2.getInstance().getAppId();
        ThreadRunner.execute(new Runnable() {
            @Override
            public void run() {

                boolean hasDomains = !DomainManager.getDomains().isEmpty();

                // The latch count must equal the number of requests started, or await would never
                // return; each callback counts down once, on success or on error.
                final CountDownLatch latch = new CountDownLatch(hasDomains ? 2 : 1);
                //拉取客户端日志配置
                EventUploader.fetchWithAppId(context, ApiUrls.getInitConfigUrl(), appId, new RequestCallback() {
                    @Override
                    public void onResult(String result) {
                        // A response that fails to parse or has no data leaves the earlier
                        // client-log config in place.
                        ClientLogConfig clientLogConfigResult = JsonUtils.fromJson(result, ClientLogConfig.class);
                        if (clientLogConfigResult != null && clientLogConfigResult.getData() != null) {
                            clientLogConfig = clientLogConfigResult.getData();
                        }
                        latch.countDown();
                    }

                    @Override
                    public void onError(Throwable t) {
                        latch.countDown();
                    }
                });

                if (hasDomains) {
                    //监控上报配置
                    EventUploader.fetchWithTid(context, ApiUrls.getConfigUrl(), appId, 8, new RequestCallback() {
                        @Override
                        public void onResult(String result) {
                            LogXConfig logXconfigResult = JsonUtils.fromJson(result, LogXConfig.class);
                            if (logXconfigResult != null && logXconfigResult.getData() != null) {
                                logXConfig = logXconfigResult.getData();
                            }
                            latch.countDown();
                        }

                        @Override
                        public void onError(Throwable t) {
                            latch.countDown();
                        }
                    });
                }



                try {
                    // Blocks this worker thread until the started requests have reported. If
                    // interrupted, it restores the interrupt flag and goes on to save whatever has
                    // arrived.
                    latch.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                saveConfigs(context);

                // onComplete runs on the main thread after saving, whether or not the fetches
                // succeeded.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onComplete();
                    }
                });
            }
        });
    }


    /**
     * Outcome of one config request; fetchConfigs counts down in both methods, so each request
     * needs exactly one of them called.
     */
    public interface RequestCallback {
        void onResult(String result);

        void onError(Throwable t);
    }

    public interface ConfigCallback {
        void onComplete();
    }
}
