/*
 * Logs Facebook app events through one AppEventsLogger, created on the first init call. Both
 * logging methods copy the parameter map into a Bundle of strings and do nothing when collection
 * is off. Because logger is only set by init, init must run before any logging while collection is
 * enabled. setCollectionEnabled only changes the local flag and makes no SDK call.
 */
package com.wellevia.global.ad.recorder;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.wellevia.global.base.utils.LogUtils;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Map;

public class FacebookRecorder {

    /**
     * Stays null until init, and both logging methods dereference it without a null check.
     */
    private static AppEventsLogger logger;
    private static boolean collectionEnabled = true;

    public static void init(Context context) {
        // Repeated init calls are ignored, so the debug settings below are applied only once.
        if (logger == null) {
            logger = AppEventsLogger.newLogger(context.getApplicationContext());

            FacebookSdk.setIsDebugEnabled(LogUtils.isDebug());
            FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        }
    }

    public static void logEvent(String eventName, Map<String, Object> eventParams) {
        // This flag is checked even though AdvertiseManager also checks it, so direct callers are
        // covered too.
        if (!collectionEnabled) {
            return;
        }

        Bundle params = new Bundle();
        if (eventParams != null) {
            for (Map.Entry<String, Object> entry : eventParams.entrySet()) {
                // A null value is stored as the text "null".
                params.putString(entry.getKey(),
                        entry.getValue() == null ? "null" : entry.getValue().toString());
            }
        }

        LogUtils.d("facebook ad event name: " + eventName + ", params : " + eventParams);
        logger.logEvent(eventName, params);
    }

    public static void logPurchase(String value, String currency, Map<String, Object> params) {
        if (!collectionEnabled) {
            return;
        }

        Bundle fbParams = new Bundle();
        if (params != null) {
            // Unlike logEvent, a null value here is put as null, not as the text "null".
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Values are stored in their string form; a null map adds no parameters.
                fbParams.putString(entry.getKey(),
                        entry.getValue() == null ? null : entry.getValue().toString());
            }
        }
        String eventName = "fb_mobile_purchase";

        // A non-numeric or null value, or an invalid currency code, throws inside the try; the
        // error is logged at debug level and no purchase is sent. For example "1.99" with "USD"
        // logs BigDecimal 1.99 in US dollars.
        try {
            LogUtils.d("facebook ad event name: " + eventName + ", params : " + params);
            Double money = Double.parseDouble(value);
            logger.logPurchase(BigDecimal.valueOf(money), Currency.getInstance(currency), fbParams);
        } catch (Exception e) {
            LogUtils.d("recordFBPurchase error", e);
        }
    }

    public static void setCollectionEnabled(boolean enabled) {
        LogUtils.d("faceebook ad setCollectionEnable: " + enabled);
        collectionEnabled = enabled;
    }

    public static boolean isCollectionEnabled() {
        return collectionEnabled;
    }
}
