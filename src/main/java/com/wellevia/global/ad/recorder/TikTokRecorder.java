/*
 * Sends events to the TikTok Business SDK. init reads two ids from config, turns on debug mode in
 * debug builds, and then initialises the SDK and starts tracking. Each event carries the whole
 * parameter map, serialised to JSON, as one "description" property. The enabled flag is only
 * local: both track methods check it, and toggling it makes no SDK call.
 */
package com.wellevia.global.ad.recorder;

import android.content.Context;

import com.tiktok.TikTokBusinessSdk;
import com.tiktok.appevents.base.TTBaseEvent;
import com.tiktok.appevents.contents.TTContentsEvent;
import com.tiktok.appevents.contents.TTPurchaseEvent;
import com.wellevia.global.base.update.config.ConfigReader;
import com.wellevia.global.base.utils.JsonUtils;
import com.wellevia.global.base.utils.LogUtils;

import java.util.Map;

public class TikTokRecorder {

    private static boolean enabled = true;

    public static void init(Context context) {
        // Two separate config keys are read: tiktok_app_id goes to setAppId and tiktok_id goes to
        // setTTAppId.
        final String appId = ConfigReader
                .getString(context.getApplicationContext(), "tiktok_app_id");
        final String tiktokAppId = ConfigReader
                .getString(context.getApplicationContext(), "tiktok_id");
        TikTokBusinessSdk.TTConfig ttConfig = new TikTokBusinessSdk.TTConfig(context.getApplicationContext())
                .setAppId(appId)
                .setTTAppId(tiktokAppId);

        if (LogUtils.isDebug()) {
            ttConfig.openDebugMode().setLogLevel(TikTokBusinessSdk.LogLevel.DEBUG);
        }

        TikTokBusinessSdk.initializeSdk(ttConfig);

        // Tracking starts only after initializeSdk has received the config.
        TikTokBusinessSdk.startTrack();
    }

    public static void trackEvent(String eventName, Map<String, Object> eventParams) {
        if (!enabled) {
            return;
        }

        TTBaseEvent.Builder builder = TTBaseEvent.newBuilder(eventName);
        // Parameters are not sent as separate properties; the whole map is one JSON string.
        builder.addProperty("description", JsonUtils.toJson(eventParams));
        TTBaseEvent event = builder.build();
        TikTokBusinessSdk.trackTTEvent(event);
        LogUtils.d("tiktok ad event name: " + eventName + ", params : " + eventParams);
    }

    public static void trackPurchase(String value, String currency, Map<String, Object> params) {
        if (!enabled) {
            return;
        }

        // This name is used only in the log line; the event itself comes from the purchase
        // builder.
        String eventName = "Purchase";
        TTContentsEvent.Builder builder = TTPurchaseEvent.newBuilder();
        builder.addProperty("description", JsonUtils.toJson(params));
        // value and currency are passed as the given strings without parsing.
        builder.addProperty("value", value);
        builder.addProperty("currency", currency);
        TTBaseEvent event = builder.build();
        TikTokBusinessSdk.trackTTEvent(event);
        LogUtils.d("tiktok ad event name: " + eventName + ", params : " + params);
    }

    public static void setEnabled(boolean enabled) {
        LogUtils.d("tiktok ad setCollectionEnable: " + enabled);
        TikTokRecorder.enabled = enabled;
    }

    /**
     * return collection status
     *
     * @return collection status
     */
    public static boolean isEnabled() {
        return enabled;
    }
}
