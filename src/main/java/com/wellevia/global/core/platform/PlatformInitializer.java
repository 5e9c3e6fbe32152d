/*
 * Drives SDK start-up from an activity. It first reads or fetches an advertising id on an io
 * thread, then waits for the event reporter, reports init statistics and requests the remote
 * config. A successful response is applied to session state, logging and third-account login
 * config, and cached through JsonFileManager. A failed request falls back to the cached config
 * files. Both paths end in finishInit, which starts resource updates, platform and gateway init
 * and deep links, marks the session initialized and calls the callback; only the network path then
 * checks server values and may schedule a role-login alarm.
 */
package com.wellevia.global.core.platform;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.gamecenter.gcjointoperationsdk.GCJointOperation;
import com.wellevia.gateway.core.bean.param.InitParam;
import com.wellevia.global.ad.AdvertiseManager;
import com.wellevia.global.base.AppContextHolder;
import com.wellevia.global.base.net.observer.StringObserver;
import com.wellevia.global.base.update.config.ConfigReader;
import com.wellevia.global.base.utils.DateUtils;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.base.utils.PreferenceUtil;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.AllConfigBean;
import com.wellevia.global.core.bean.GetConfigBean;
import com.wellevia.global.core.common.Constant;
import com.wellevia.global.core.manager.JsonFileManager;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.adid.AdIdManager;
import com.wellevia.global.core.moudle.deeplink.DeepLinkHelper;
import com.wellevia.global.core.moudle.navercafe.NaverCafeManager;
import com.wellevia.global.core.moudle.recaptcha.RecaptchaManager;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.moudle.record.RoleLoginRecordReceiver;
import com.wellevia.global.core.moudle.render.RenderConfigManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.GameObserver;
import com.wellevia.global.core.update.ResUpdateManager;
import com.wellevia.global.core.utils.ConvertUtil;
import com.wellevia.global.core.utils.DomainUtils;
import com.wellevia.global.core.utils.EventFilter;
import com.wellevia.global.core.utils.GlobalDeviceUtil;
import com.wellevia.global.core.utils.FileCacheUtil.FileCacheCallback;
import com.wellevia.global.login.LoginManager2;
import com.wellevia.global.login.ThirdAccountConfigBean;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

public class PlatformInitializer {

    /**
     * Flipped by compareAndSet in initGCJoint, so the GCJoint init runs at most once per process
     * even though initPlatform can be called again.
     */
    private static AtomicBoolean gcJointInitialized = new AtomicBoolean(false);

    /**
     * Entry point. startTime is taken before the advertising-id lookup, so the reported init
     * duration also covers that lookup and the wait for the event reporter. Success and failure
     * both continue into initAfterRecord, so a missing advertising id never stops init.
     */
    public static void initSdk(Activity activity, IGlobalSdkAPICallback.IInitCallback callback) {
        final long startTime = System.nanoTime();
        fetchAdvertisingId(activity, new StringObserver() {
            @Override
            protected String getTag() {
                return activity.toString();
            }

            @Override
            protected void onSuccess(String advertisingId) {
                initAfterRecord(activity, startTime, callback);
            }

            @Override
            protected void onFailure(String errorMsg) {
                initAfterRecord(activity, startTime, callback);
            }
        });
    }

    /**
     * Runs when the network config request fails. It reports the failure and then reads the cached
     * AllConfigBean. If reading the cache also fails, init still finishes with whatever session
     * state is already set, so the callback still gets finish on both branches.
     */
    private static void loadFallbackConfig(final Activity activity, final IGlobalSdkAPICallback.IInitCallback callback) {
        LogUtils.debug("---InitAssistPlatform---updateConfigFromNetOnFailedV2 init failed");
        RecordManager.getEventReporter().reportConfigFailed();

        JsonFileManager.getInstance().loadAllConfig(activity, new FileCacheCallback<AllConfigBean>() {
            @Override
            public void onSuccess(AllConfigBean allConfigBean) {
                // Config is applied before finishInit, so the gateway and platform init inside it
                // read the session and domain values from the cached config.
                applyGetConfig(activity, allConfigBean.getInitConfigBean());
                applyThirdAccountConfig(activity, allConfigBean.getThirdAccountConfigBean());
                finishInit(activity, callback);
            }

            @Override
            public void onFail(Throwable throwable) {
                LogUtils.info("---InitAssistPlatform---getAllConfigAsy failed:" + throwable.toString());
                finishInit(activity, callback);
            }
        });
    }

    private static void initAfterRecord(Activity activity, long startTime, final IGlobalSdkAPICallback.IInitCallback callback) {
        // The ready result is ignored. Reporting and the config request only start once the
        // reporter signals, and the config request always goes out with bangGoogle false here.
        RecordManager.getEventReporter().awaitReady(result -> {
            recordInitStats(activity, startTime);
            fetchConfigFromNet(activity, callback, false);
        });
    }

    /**
     * Called only after finishInit on the network path. A key mismatch is logged and does not
     * block anything. The stored value is the server timestamp minus local time, e.g. server
     * 1000500 and local 1000000 store 500.
     */
    private static void verifyServerConfig(Activity activity, GetConfigBean bean) {
        if (!EventFilter.checkFacebookAppId(activity, bean.getAdidFacebook())) {
            LogUtils.info("---InitAssistPlatform---facebook_app_id is inconsistent with the server!");
        }
        if (!EventFilter.checkAppsFlyerDevKey(activity, bean.getAppsFlyerConfig().getDevKey())) {
            LogUtils.info("---InitAssistPlatform---af_dev_key is inconsistent with the server!");
        }
        if (!TextUtils.isEmpty(String.valueOf(bean.getTimestamp()))) {
            PreferenceUtil.put(activity, "preference_param_time_d_value",
                    Long.valueOf(bean.getTimestamp() - DateUtils.currentTime()));
        }
        // The role-login alarm is scheduled only when the flag is exactly 1 and the interval is
        // non-zero.
        if ((bean.getKgRoleLoginLog() == 1) && (bean.getRoleLoginLogInterval() != 0)) {
            scheduleRoleLoginRecord(activity, bean.getRoleLoginLogInterval());
        }
    }

    /**
     * Sets the login config, initialises Naver Cafe and writes the bean to the JSON cache. Adjust
     * event tokens are replaced only when both the event object and its map are present; otherwise
     * earlier tokens stay.
     */
    private static void applyThirdAccountConfig(Activity activity, ThirdAccountConfigBean bean) {
        LoginManager2.getInstance().setThirdAccountConfig(bean);
        NaverCafeManager.init(activity);
        saveThirdAccountConfig(activity, bean);
        if (!(bean.getAdjustEvent() == null || bean.getAdjustEvent().getEventMap() == null)) {
            AdvertiseManager.getInstance().setAdjustEventTokens(bean.getAdjustEvent().getEventMap());
        }
    }

    /**
     * If an id is already saved, it is emitted at once and the observer continues; the fetch then
     * runs after onComplete on the same io thread to refresh the preference for the next start. If
     * none is saved, the emission waits on a blocking fetch. The observer is called on the main
     * thread.
     */
    private static void fetchAdvertisingId(Activity activity,
                                           Observer<String> observer) {
        Observable.<String>create(e -> {
            String savedId = PreferenceUtil.getString(activity, "preference_param_advertising_id");
            if (TextUtils.isEmpty(savedId)) {
                e.onNext(fetchAndSaveAdId(activity));
                e.onComplete();
            } else {
                e.onNext(savedId);
                e.onComplete();
                fetchAndSaveAdId(activity);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Order matters. The session is marked finished before callback.finish, so code run from the
     * callback sees init as done, and EventFilter is told only after the caller has been notified.
     */
    private static void finishInit(Activity activity, IGlobalSdkAPICallback.IInitCallback callback) {
        ResUpdateManager.instance().startUpdate(activity);
        initPlatform(activity);
        DeepLinkHelper.init();
        SdkSessionManager.getInstance().setInitFinished(true);
        callback.finish();
        EventFilter.onSdkInitialized(activity);
        LogUtils.debug("---InitAssistPlatform---init sdk end");
    }

    private static void recordInitStats(Activity activity, long startTime) {
        reportInitDuration(activity, startTime);
        initRecordModule(activity);
    }

    /**
     * Builds gateway InitParam from the saved advertising and AppsFlyer ids, media id, device id
     * and domains. The pay type flag is passed both as an Integer and as a string, so a
     * non-numeric flag throws NumberFormatException, as does a non-numeric gw_app_id.
     */
    private static void startGatewayInit(Context context) {
        String payTypeFlag = Constant.getPayTypeFlag(context);
        InitParam.DfgaParam dfgaParam = new InitParam.DfgaParam(
                PreferenceUtil.getString(context, "preference_param_advertising_id"),
                PreferenceUtil.getString(context, "preference_param_appsflyer_id"),
                Integer.valueOf(payTypeFlag),
                payTypeFlag,
                Constant.getMediaId(context),
                DomainUtils.getClientDomains(),
                DomainUtils.getLogxDomains()
        );

        String privateKey = ConfigReader.getString(AppContextHolder.getContext(), "gw_private_key");
        int appId = Integer.parseInt(ConfigReader.getString(AppContextHolder.getContext(), "gw_app_id"));
        InitParam initParam = new InitParam.Builder()
                .setAppId(appId)
                .setPrivateKey(privateKey)
                .setDfgaParam(dfgaParam)
                .setDeviceId(GlobalDeviceUtil.getDeviceId(context))
                .setDebug(LogUtils.isLogEnabled())
                .setDomain(DomainUtils.getGatewayDomains())
                .build();

        // The context is cast to Activity, so callers must pass an Activity; initPlatform does.
        DeviceInfoProvider.init((Activity) context, initParam);
    }

    /**
     * Public so it can also run outside the init flow. GCJoint is set up before the gateway; the
     * GCJoint step does nothing on non-Honor builds.
     */
    public static void initPlatform(Activity activity) {
        initGCJoint(activity);
        startGatewayInit(activity);
    }

    /**
     * bangGoogle is passed unchanged to AccountApi.getConfig. On success, config is applied before
     * finishInit and server values are checked after it. Any error code routes to
     * loadFallbackConfig, so the callback is reached either way.
     */
    public static void fetchConfigFromNet(final Activity activity,
                                          final IGlobalSdkAPICallback.IInitCallback callback, boolean bangGoogle) {
        AccountApi.getConfig(activity, bangGoogle, new GameObserver<GetConfigBean>(activity) {
            @Override
            protected void onSuccess(GetConfigBean bean) {
                applyGetConfig(activity, bean);
                applyThirdAccountConfig(activity, bean.getThirdAccountConfigBean());
                finishInit(activity, callback);
                verifyServerConfig(activity, bean);
            }

            @Override
            protected String setTag() {
                return activity.toString();
            }

            @Override
            protected void onError(int code, String errorMsg) {
                LogUtils.info("---GameObserver---updateConfigFromNet failed code: " + code + " errorMsg:" + errorMsg);
                loadFallbackConfig(activity, callback);
            }
        });
    }

    /**
     * After applyConfigData, the log switch is set to exactly kgLog == 1. This can turn logging
     * off, which applyConfigData alone never does. The bean is then cached for the fallback path.
     */
    private static void applyGetConfig(Activity activity,
                                                 GetConfigBean bean) {
        applyConfigData(activity, bean);
        LogUtils.setLogEnabled(bean.getKgLog() == 1);

        SdkSessionManager.getInstance().setGarriMexConfig(bean.getGarriMexConfig());
        saveConfigBean(activity, bean);
    }

    /**
     * A null bean changes nothing. Fields guarded by empty or zero checks keep their earlier
     * session values when absent. The rest overwrite unconditionally, even with null.
     */
    public static void applyConfigData(Context context, GetConfigBean data) {
        if (data != null) {
            LogUtils.debug("---InitAssistPlatform---updateInitData data : " + data.toString());
            SdkSessionManager.getInstance().setRemoteConfig(data);
            DomainUtils.setDomains(data.getDomains());
            DomainUtils.setActivityDomains(data.getActivityProHosts());
            SdkSessionManager.getInstance().setLanguages(data.getLanguages());
            SdkSessionManager.getInstance().setDefaultLanguage(data.getLanguageDefault());
            if (!TextUtils.isEmpty(data.getUrlHelp())) {
                SdkSessionManager.getInstance().setHelpUrl(data.getUrlHelp());
            }
            // Only turns logging on; applyGetConfig later sets the exact value.
            if (data.getKgLog() == 1) {
                LogUtils.setLogEnabled(true);
            }
            if (!TextUtils.isEmpty(data.getUrlProtocol())) {
                SdkSessionManager.getInstance().setProtocolUrl(data.getUrlProtocol());
            }

            SdkSessionManager.getInstance().setGarriMexConfig(data.getGarriMexConfig());

            SdkSessionManager.getInstance().setLoginTypes(ConvertUtil.processLoginTypeData(data.getLoginTypes()));
            SdkSessionManager.getInstance().setBindTypes(ConvertUtil.processLoginTypeData(data.getBindTypes()));

            // the flag is set only when login type 22 is in the list
            if (data.getLoginTypes() != null && !data.getLoginTypes().isEmpty()) {
                SdkSessionManager.getInstance().setQrLoginSupported(data.getLoginTypes().contains(22));
            } else {
                // A null or empty list clears the flag, so a value from an earlier config does not
                // remain.
                SdkSessionManager.getInstance().setQrLoginSupported(false);
            }
            SdkSessionManager.getInstance().setPrivacyType(data.getPrivacyType());
            // Privacy content and the per-language list are updated only when a privacy URL is
            // present. The list also needs to be non-empty.
            if (!TextUtils.isEmpty(data.getUrlPrivacy())) {
                SdkSessionManager.getInstance().setPrivacyUrl(data.getUrlPrivacy());
                SdkSessionManager.getInstance().setPrivacyContent(data.getPrivacyContent());
                if (data.getSpecialLanguagePrivacyContents() != null && !data.getSpecialLanguagePrivacyContents().isEmpty()) {
                    SdkSessionManager.getInstance().setPrivacyContentList(data.getSpecialLanguagePrivacyContents());
                }
            }

            if (data.getPushContract() != null && !TextUtils.isEmpty(data.getPushContract().getContent())) {
                SdkSessionManager.getInstance().setPushContract(data.getPushContract().getContent());
            }

            // Zero means keep the current timeout.
            if (data.getNetworkTimeout() != 0) {
                SdkSessionManager.getInstance().setTimeoutSeconds(data.getNetworkTimeout());
            }

            if (!TextUtils.isEmpty(data.getGoogleTranslateKey())) {
                SdkSessionManager.getInstance().setGoogleTranslateKey(data.getGoogleTranslateKey());
            }
            SdkSessionManager.getInstance().setTranslationType(data.getTranslationType());

            SdkSessionManager.getInstance().setShareCodeEnabled(data.getKgShareCode() == 1);
            SdkSessionManager.getInstance().setGdprRequired(data.getKgSh() == 1);
            SdkSessionManager.getInstance().setTokenLoginUiAllowed(data.getTwpKg() == 1);
            SdkSessionManager.getInstance().setPendingPhone(data.getThirdWebPayUrl());
            SdkSessionManager.getInstance().setMcodeLoginUrl(data.getOfficialWebPayUrl());
            SdkSessionManager.getInstance().setUnbindEnabled(data.getKgUnbind() != 0);
            SdkSessionManager.getInstance().setQuickLoginEnabled(data.getKgQuickLogin() == 1);
            SdkSessionManager.getInstance().setGuestBindPromptType(data.getGuestBindPromptType());
            SdkSessionManager.getInstance().setGuestBindPromptDays(data.getGuestBindPromptDays());

            LoginManager2.getInstance().setCallbackUrl(data.getWebLoginCallbackUrl());
            LoginManager2.getInstance().setScheme(data.getProHostImapi());

            if (!TextUtils.isEmpty(data.getClientPublicKey())) {
                SdkSessionManager.getInstance().setPublicKey(data.getClientPublicKey());
            }
            if (!TextUtils.isEmpty(data.getMaxUserRecoverDays())) {
                SdkSessionManager.getInstance().setMaxUserRecoverDays(data.getMaxUserRecoverDays());
            }

            // Null keeps the previously blocked types. An empty list still replaces them.
            if (data.getReissuePayTypes() != null) {
                SdkSessionManager.getInstance().setBlockedTypes(data.getReissuePayTypes());
            }

            SdkSessionManager.getInstance().setCustomerServiceType(data.getCustomerServiceType());
            SdkSessionManager.getInstance().setCustomerServiceUrl(data.getCustomerServiceUrl());
            SdkSessionManager.getInstance().setDefaultCountryCode(data.getDefaultCountryCode());
            // The patch URL is kept as the resource config URL, from which ResUpdateManager loads
            // the resource patch.
            SdkSessionManager.getInstance().setResConfigUrl(data.getPatchUrl());

            RecaptchaManager.setEnabledApis(data.getKgGoogleCaptcha());
            RenderConfigManager.downloadConfig(context, data.getGameRenderConfigUrl());
        }
    }

    /**
     * Provider index 1 is used on Huawei pay builds and 0 otherwise. The finally block runs before
     * either return, so the preference is written before the caller receives the id, overwriting
     * any earlier saved value.
     */
    private static String fetchAndSaveAdId(Context context) {
        String adid = "";
        try {
            boolean limited = Constant.isHuaweiPay(context);
            adid = AdIdManager.getAdIdProvider(limited ? 1 : 0).getAdId(context);
            return adid;
        } catch (Exception e) {
            // on failure an empty id is stored and returned
        } finally {
            LogUtils.info("---InitAssistPlatform---更新adid到sp文件：" + adid);
            PreferenceUtil.putString(context, "preference_param_advertising_id", adid);
        }
        return adid;
    }

    /**
     * The device-collect result is ignored. The reported advertising id is the one saved by
     * fetchAndSaveAdId. Duration example: 12,345,678 ns / 1E06 = 12.345678, formatted as "12.3ms";
     * the decimal separator follows the default locale.
     */
    private static void reportInitDuration(final Activity activity, final long startNanos) {
        RecordManager.getDeviceReporter().collect(activity, result -> {
        });
        RecordManager.getEventReporter().reportInitDuration(PreferenceUtil.getString(activity, "preference_param_advertising_id"),
                String.format(Locale.getDefault(), "%.1fms", (System.nanoTime() - startNanos) / 1E06));
        RecordManager.getEventReporter().reportInit();
        RecordManager.getEventReporter().reportDeviceInfo();
        Log.e("GlobalSdk", "ndid:" + GlobalDeviceUtil.getDeviceId(activity));
        Log.e("GlobalSdk", "udid:" + GlobalDeviceUtil.getDfgaUdid(activity));
    }

    /**
     * Sets up the activity reporter's SDKs before logging the open event.
     */
    private static void initRecordModule(Activity activity) {
        RecordManager.getActivityReporter().initSdks(activity);
        RecordManager.getActivityReporter().logOpen();
    }

    /**
     * Writes through JsonFileManager; loadFallbackConfig reads config back through the same
     * manager.
     */
    public static void saveConfigBean(Context context, GetConfigBean getConfigBean) {
        JsonFileManager.getInstance().saveInitConfig(context, getConfigBean);
    }

    public static void saveThirdAccountConfig(Context context, ThirdAccountConfigBean thirdAccountConfigBean) {
        JsonFileManager.getInstance().saveThirdConfig(context, thirdAccountConfigBean);
    }

    /**
     * intervalMillis is an interval in ms added to the current elapsed-realtime clock.
     * PendingIntent request code 0 with the same receiver intent means a later call replaces the
     * earlier alarm.
     */
    public static void scheduleRoleLoginRecord(Context context, long intervalMillis) {
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, RoleLoginRecordReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        long elapsedRealtime = SystemClock.elapsedRealtime();
        // The offset is 0 to 299,999 ms. Example: elapsed 1,000,000, interval 3,600,000, random
        // 120,000 gives a trigger at 4,720,000.
        long randomDelayMillis = new Random().nextInt(300000);
        // The random offset is part of the alarm time, as it is of the logged date of the record.
        long triggerAtMillis = elapsedRealtime + intervalMillis + randomDelayMillis;
        // The logged date adds the same offsets to the wall clock, while the alarm itself uses the
        // elapsed-realtime clock.
        LogUtils.debug("RoleLogin record：\ncurrentTime :" + elapsedRealtime + "\nintervalTime:" + intervalMillis + "\nrandom:" + randomDelayMillis + "\nintervalTime+random:" + (intervalMillis + randomDelayMillis) + "\nrecordTime  :" + triggerAtMillis + "\ndata Time   :" + DateUtils.format(System.currentTimeMillis() + intervalMillis + randomDelayMillis, "yyyy-MM-dd HH:mm:ss"));
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtMillis, pendingIntent);
    }

    /**
     * Acts only on Honor pay builds. The flag is set before init runs, so if that init throws, a
     * later call will not try again.
     */
    private static void initGCJoint(Activity activity) {
        if (Constant.isHonorPay(activity)) {
            LogUtils.debug("---InitAssistPlatform---platform is honor");
            if (gcJointInitialized.compareAndSet(false, true)) {
                LogUtils.debug("---InitAssistPlatform---init GCJoint");
                GCJointOperation gcJointOperation =
                        GCJointOperation.Companion.builder()
                                .enableLog(LogUtils.isLogEnabled())
                                .retry(2, 1000L)
                                .build();
                gcJointOperation.init(activity.getApplication());
            }
        }
    }
}
