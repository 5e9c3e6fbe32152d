/*
 * Sends events to Adjust by looking up each event name in a token map filled through
 * setEventTokens. A name without a token is dropped with an error log. init chooses the sandbox or
 * production environment from the debug flag and keeps that choice for isSandbox. The collection
 * flag is stored for AdvertiseManager to read and is also applied to the SDK through enable or
 * disable.
 */
package com.wellevia.global.ad.recorder;

import android.content.Context;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.wellevia.global.base.update.config.ConfigReader;
import com.wellevia.global.base.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class AdjustRecorder {

    /**
     * Merged with putAll, so a later map overwrites tokens for the same names; entries are never
     * removed.
     */
    private static Map<String, String> eventTokens = new HashMap<>();
    private static boolean sandboxEnabled = false;
    private static boolean collectionEnabled = true;

    public static void setEventTokens(Map<String, String> eventTokens) {
        AdjustRecorder.eventTokens.putAll(eventTokens);
    }

    public static boolean isSandbox() {
        return sandboxEnabled;
    }

    public static void trackEvent(String eventName, Map<String, Object> eventParams) {
        String eventCode = eventTokens.get(eventName);
        // A missing or empty token stops the call before any Adjust event is created.
        if (TextUtils.isEmpty(eventCode)) {
            LogUtils.e("adjust ad event:cant find event name:" + eventName);
            return;
        }
        AdjustEvent adjustEvent = new AdjustEvent(eventCode);
        if (eventParams != null) {
            for (Map.Entry<String, Object> entry : eventParams.entrySet()) {
                // Every value is sent as a string, and a null value becomes the text "null".
                adjustEvent.addPartnerParameter(entry.getKey(),
                        entry.getValue() == null ? "null" : entry.getValue().toString());
            }
        }
        LogUtils.d("adjust ad event name: " + eventName + ", params : " + eventParams);
        Adjust.trackEvent(adjustEvent);
    }

    public static void trackPurchase(String value, String currency, Map<String, Object> params) {
        // Purchases use the token registered under the key "purchase".
        String eventName = "purchase";
        String eventCode = eventTokens.get(eventName);
        if (TextUtils.isEmpty(eventCode)) {
            LogUtils.e("adjustEventCommon:cant find event name: " + eventName);
            return;
        }
        AdjustEvent adjustEvent = new AdjustEvent(eventCode);

        // Revenue is attached only when both value and currency are given, e.g. "4.99" and "USD"
        // set revenue 4.99 USD. A non-numeric value makes parseDouble throw NumberFormatException.
        if (value != null && currency != null) {
            double revenue = Double.parseDouble(value);
            adjustEvent.setRevenue(revenue, currency);
        }
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                adjustEvent.addPartnerParameter(entry.getKey(),
                        entry.getValue() == null ? "null" : entry.getValue().toString());
            }
        }
        LogUtils.d("adjust ad event name: " + eventName + ", eventCode : "
                + eventCode + ", params : " + params);

        Adjust.trackEvent(adjustEvent);
    }

    public static void init(Context context) {
        String appToken = ConfigReader
                .getString(context.getApplicationContext(), "adjust_app_token");
        String environment;
        // The assignment inside the condition stores the debug flag, so isSandbox reports true
        // exactly when the sandbox environment was chosen.
        if (sandboxEnabled = LogUtils.isDebug()) {
            environment = AdjustConfig.ENVIRONMENT_SANDBOX;
        } else {
            environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        }

        // The fourth argument passes the same debug flag to the config constructor.
        AdjustConfig config = new AdjustConfig(context.getApplicationContext(), appToken, environment, LogUtils.isDebug());

        Adjust.initSdk(config);
    }

    public static void setCollectionEnabled(boolean enabled) {
        LogUtils.d("adjust ad setCollectionEnable: " + enabled);
        collectionEnabled = enabled;
        // The local flag is set before the SDK is switched, so isCollectionEnabled reflects the
        // request even when the Adjust call fails.
        if (enabled) {
            Adjust.enable();
        } else {
            Adjust.disable();
        }

    }

    /**
     * return collection status
     *
     * @return collection status
     */
    public static boolean isCollectionEnabled() {
        return collectionEnabled;
    }
}
