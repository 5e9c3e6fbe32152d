/*
 * init runs under the class lock, so two concurrent calls cannot both pass the init check and
 * start the pipeline twice. Every call first stores its config values on the calling thread. Only
 * the first call queues the background sequence: UUID, device snapshot, UUID callback, then config
 * fetch. The fetch callback sets finished and hands off to UploadScheduler.scheduleStartup. init
 * is true as soon as that sequence is queued, but finished becomes true only after the fetch
 * completes.
 */
package com.wellevia.dfga.sdk.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.wellevia.dfga.sdk.DfgaConfig;
import com.wellevia.dfga.sdk.IDfgaCommonCallback;
import com.wellevia.dfga.sdk.core.upload.scheduler.UploadScheduler;
import com.wellevia.dfga.sdk.utils.Logger;
import com.wellevia.dfga.sdk.utils.ThreadRunner;
import com.wellevia.framework.base.device.DeviceUtils;

/**
 * Brings the dfga SDK up after initAppInfo: stores the config and the attribution ids, picks the
 * collector domains, then on a worker thread makes sure the device UUID exists, builds the device
 * snapshot, fetches the collector config and starts the timed uploads. The UUID is handed to the
 * config's onGetUUID callback on the main thread.
 */
public abstract class InitManager {
    private static volatile boolean init;
    private static volatile boolean finished;

    public static synchronized void init(final Context context, final DfgaConfig config) {
        // A null context or config ends in an exception before init is set, so a later valid call
        // still starts the pipeline.
        final Context appContext = context.getApplicationContext();
        ConfigManager.setDfgaConfig(config);
        ConfigManager2.getInstance().setConfig(config);
        // Ids are written only when non-empty, so a later init without them keeps the values
        // already stored.
        if (!TextUtils.isEmpty(config.adId)) {
            PreferenceStore.putString(appContext, "preference_ad_id", config.adId);
        }
        if (!TextUtils.isEmpty(config.afId)) {
            PreferenceStore.putString(appContext, "preference_af_id", config.afId);
        }
        DomainManager.updateDomain(config.clientLogDomain, config.logxDomain);
        if (init) {
            // A second init only refreshes the values above; the pipeline is already running. Its
            // caller still gets the device UUID, as the first one did.
            Logger.d("---InitManager---init again, config updated");
            ThreadRunner.execute(new Runnable() {
                @Override
                public void run() {
                    postUuid(config, DeviceUtils.getDeviceUUID_v2(appContext));
                }
            });
            return;
        }
        // Set before the background work is queued, so a call arriving while that work is still
        // running takes the refresh branch.
        init = true;
        ThreadRunner.execute(new Runnable() {
            @Override
            public void run() {
                // getDeviceUUID_v2 creates and stores the UUID on first start; the device map of
                // getDeviceInfo stays empty until it exists.
                final String uuid = DeviceUtils.getDeviceUUID_v2(appContext);
                Logger.d("---InitManager---device uuid: " + uuid);
                try {
                    DeviceInfoManager.getInstance().refreshDeviceInfo(appContext);
                } catch (RuntimeException | LinkageError e) {
                    // A failing hardware probe must not keep the UUID callback and the uploads
                    // from starting.
                    Logger.w("---InitManager---device info failed: " + e);
                }
                // Runs after the device snapshot attempt, so the callback fires even when
                // refreshDeviceInfo failed.
                postUuid(config, uuid);
                ConfigManager.fetchConfigs(appContext, new ConfigManager.ConfigCallback() {
                    @Override
                    public void onComplete() {
                        // finished is set before scheduleStartup, so code running in the startup
                        // uploads already sees hasFinishedInit as true.
                        finished = true;
                        UploadScheduler.getInstance().scheduleStartup(appContext);
                        Logger.d("---InitManager---init finished");
                    }
                });
            }
        });
    }

    /**
     * Does nothing without an onGetUUID callback; the UUID lookup still runs, but its result is
     * only logged.
     */
    private static void postUuid(DfgaConfig config, final String uuid) {
        final IDfgaCommonCallback<String> callback = config.onGetUUID;
        if (callback != null) {
            // A new Handler on the main looper each time, so the callback always runs on the main
            // thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onCallback(uuid);
                }
            });
        }
    }

    /**
     * True once initAppInfo passed a valid config to {@link #init}.
     */
    public static boolean isInit() {
        return init;
    }

    /**
     * Same as {@link #isInit()}: the pipeline accepts uploads once init has run.
     */
    public static boolean isInitialized() {
        return init;
    }

    /**
     * True once the collector config was fetched (or its fetch failed) and the timed uploads
     * started.
     */
    public static boolean hasFinishedInit() {
        return finished;
    }
}
