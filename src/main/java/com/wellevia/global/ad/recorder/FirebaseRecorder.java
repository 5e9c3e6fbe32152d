/*
 * Logs events to Firebase Analytics through one instance, created on the first init call.
 * Parameter maps become Bundles of string values. Events that arrive before init are dropped with
 * a debug log instead of failing. The collection flag is stored locally for AdvertiseManager and
 * is also pushed to Firebase.
 */
package com.wellevia.global.ad.recorder;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.wellevia.global.base.utils.LogUtils;

import java.util.Map;

public class FirebaseRecorder {

    private static boolean collectionEnabled = true;
    private static FirebaseAnalytics analytics;

    public static void init(Context context) {
        // Later init calls keep the first instance.
        if (analytics == null) {
            analytics = FirebaseAnalytics.getInstance(context);
        }
    }


    public static void logEvent(String eventName, Map<String, Object> eventParams) {
        Bundle params = new Bundle();
        if (eventParams != null) {
            for (Map.Entry<String, Object> entry : eventParams.entrySet()) {
                // Values are stringified, and a null value becomes the text "null".
                params.putString(entry.getKey(),
                        entry.getValue() == null ? "null" : entry.getValue().toString());
            }
        }
        // Before init, analytics is null and the event is skipped.
        if (analytics != null) {
            LogUtils.d("firebase ad event name: " + eventName + ", params : " + eventParams);
            analytics.logEvent(eventName, params);
        } else {
            LogUtils.d("firebaseEvent error : mFirebaseAnalytics is null ; " + eventName);
        }
    }

    /**
     * enable or disable firebase analytics collection
     *
     * @param context context
     * @param enabled whether collection is enabled
     */
    public static void setCollectionEnabled(Context context, boolean enabled) {
        LogUtils.d("firebase ad setCollectionEnable: " + enabled);
        collectionEnabled = enabled;
        // The instance is fetched from the given context, not from the cached field, so this also
        // works before init.
        FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(enabled);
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
