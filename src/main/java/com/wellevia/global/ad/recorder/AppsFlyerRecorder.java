/*
 * Wraps the AppsFlyer SDK. init reads the dev key from config, registers a listener, applies
 * consent data, starts the SDK and then sets debug logging. Events are logged with the context
 * from AppContextHolder, not with a context passed in by the caller. Additional data collected
 * across calls is held in one static map, and the whole map is handed to the SDK each time it
 * changes. The collection flag is kept for AdvertiseManager and also applied through stop.
 */
package com.wellevia.global.ad.recorder;

import android.content.Context;

import com.appsflyer.AppsFlyerConsent;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.wellevia.global.base.AppContextHolder;
import com.wellevia.global.base.update.config.ConfigReader;
import com.wellevia.global.base.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerRecorder {

    private static boolean collectionEnabled = true;
    /**
     * Accumulates across calls: later keys overwrite earlier ones, and nothing is ever removed.
     */
    private static Map<String, Object> additionalData = new HashMap<>();

    public static void logEvent(String eventName, Map<String, Object> params) {
        LogUtils.d("appsflyer ad event name: " + eventName + ", params : " + params);
        AppsFlyerLib.getInstance().logEvent(AppContextHolder.getContext(), eventName, params);
    }

    public static String getUid(Context context) {
        return AppsFlyerLib.getInstance().getAppsFlyerUID(context);
    }

    public static void init(Context context, boolean isGDPRUser, boolean isConsentGiven) {
        String devKey = ConfigReader.getString(context, "af_dev_key");

        // Every callback is empty, so conversion and attribution results are ignored.
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> map) {

            }

            @Override
            public void onConversionDataFail(String s) {

            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {

            }

            @Override
            public void onAttributionFailure(String s) {

            }
        };

        AppsFlyerLib.getInstance()
                .init(devKey, conversionListener, context.getApplicationContext());

        AppsFlyerConsent consent;
        if (isGDPRUser) {
            // For GDPR users the same consent value is passed as both consent arguments.
            consent = AppsFlyerConsent.forGDPRUser(isConsentGiven,isConsentGiven);
        } else {
            consent = AppsFlyerConsent.forNonGDPRUser();
        }

        // Consent is applied before start, so the SDK has it when it begins sending data.
        AppsFlyerLib.getInstance().setConsentData(consent);
        AppsFlyerLib.getInstance().start(context);
        AppsFlyerLib.getInstance().setDebugLog(LogUtils.isDebug());
    }

    public static void setAdditionalData(Map<String, Object> data) {
        // The whole accumulated map is sent each time, not only the new entries.
        additionalData.putAll(data);
        AppsFlyerLib.getInstance().setAdditionalData(additionalData);
    }

    public static void setCollectionEnabled(boolean enabled) {
        LogUtils.d("appflyer ad setCollectionEnable: " + enabled);
        collectionEnabled = enabled;
        // stop takes the inverse flag: disabling calls stop(true) and enabling calls stop(false).
        AppsFlyerLib.getInstance().stop(!enabled, AppContextHolder.getContext());
    }

    /**
     * return collection status
     *
     * @return collection status
     */
    public static boolean isCollectionEnabled() {
        return collectionEnabled;
    }

    public static void setCustomerUserId(String customerUserId) {
        AppsFlyerLib.getInstance().setCustomerUserId(customerUserId);
    }
}
