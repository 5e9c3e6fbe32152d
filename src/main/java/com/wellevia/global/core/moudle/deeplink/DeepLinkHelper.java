package com.wellevia.global.core.moudle.deeplink;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.wellevia.global.base.AppContextHolder;
import com.wellevia.global.base.update.config.ConfigReader;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.record.RecordManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the links the app is opened with: SDK event links are recorded, and the query values of
 * the last link are kept for the game (getDeepLinkData).
 */
public class DeepLinkHelper {

    /**
     * The last link an intent delivered, whatever its scheme; null until one arrives.
     */
    private static Uri lastDeepLink;

    /**
     * Sends the event parked before SDK init finished. It also runs at application start, when
     * nothing is parked yet.
     */
    public static void init() {
        consumePendingDeepLink();
    }

    /**
     * Value of the query parameter key in the last link the app was opened with, or null when
     * there is no link or no such parameter. Only intent links are read here; the clipboard is
     * the DLComponent's source, so isObtainClipboard does not change this answer.
     */
    public static String getDeepLinkData(String key, boolean isObtainClipboard) {
        Uri link = lastDeepLink;
        if (link == null || TextUtils.isEmpty(key) || link.isOpaque()) {
            return null;
        }
        return link.getQueryParameter(key);
    }

    /**
     * When isInitFinished is true, the event is recorded at once. Otherwise it is parked in
     * the session, holding only one at a time, until consumePendingDeepLink sends it.
     */
    public static void dispatchDeepLink(Intent intent) {
        if (intent != null && intent.getData() != null) {
            lastDeepLink = intent.getData();
        }
        DeepLinkEvent deepLinkEvent = parseDeepLink(intent);
        if (deepLinkEvent == null) {
            return;
        }
        if (SdkSessionManager.getInstance().isInitFinished()) {
            // 直接记录上报deep link事件
            recordDeepLinkEvent(deepLinkEvent.getEventName(), deepLinkEvent.getParams());
        } else {
            // Save the event so it can be sent later.
            SdkSessionManager.getInstance().setPendingDeepLink(deepLinkEvent);
        }
    }

    private static DeepLinkEvent parseDeepLink(Intent intent) {
        DeepLinkEvent event = null;
        if (intent == null || intent.getData() == null) {
            return null;
        }
        Uri uriData = intent.getData();
        // Only links starting with "wp" plus the configured facebook_app_id, then "://event", are
        // accepted; any other URI yields null.
        String deepLinkEventUrl = "wp" + ConfigReader.getValue(AppContextHolder.getContext(), "facebook_app_id", false) + "://event";
        String linkUrlString = uriData.toString();
        if(!TextUtils.isEmpty(linkUrlString) && linkUrlString.startsWith(deepLinkEventUrl)){
            String eventName = uriData.getQueryParameter("eventName");
            // A link without an eventName query parameter produces no event.
            if(!TextUtils.isEmpty(eventName)){
                event = new DeepLinkEvent();
                event.setEventName(eventName);
                int position = linkUrlString.indexOf("?");
                if (position != -1) {
                    String arg = linkUrlString.substring(position + 1);
                    String[] params = arg.split("&");
                    // Params are kept only when the query has at least two pairs, so a link with
                    // only eventName leaves params null. Values are not URL-decoded, a key without
                    // "=" is dropped, and a value that itself contains "=" is cut at that "=". For
                    // example, "?eventName=a&x=1" gives {eventName=a, x=1}.
                    if (params.length >= 2) {
                        Map<String, String> map = new HashMap<>(16);
                        for (int i = 0; i < params.length; i++) {
                            String[] temp = params[i].split("=");
                            if (temp.length >= 2) {
                                map.put(temp[0], temp[1]);
                            }
                        }
                        event.setParams(map);
                    }
                }
                LogUtils.debug("--DeepLink--deepLink data : " + event.toString());
            }
        }

        return event;
    }

    /**
     * Records the parked event once, then clears it so it is never sent twice.
     */
    public static void consumePendingDeepLink() {
        DeepLinkEvent event = SdkSessionManager.getInstance().getPendingDeepLink();
        if (event != null) {
            recordDeepLinkEvent(event.getEventName(), event.getParams());
            // Clear
            SdkSessionManager.getInstance().setPendingDeepLink(null);
        }
    }

    /**
     * Every deep-link event goes to both the primary and the secondary recorder.
     */
    private static void recordDeepLinkEvent(String eventName, Map<String, String> params) {
        RecordManager.getPrimaryRecorder().logEventWithUser(eventName, params);
        RecordManager.getSecondaryRecorder().trackEvent(eventName, params);
    }

    /**
     * Reports whether some activity can handle the event URL scheme.
     */
    public static boolean isDeepLinkAvailable(Context context){
        boolean isAvailable = false;
        String deepLinkEventUrl = "wp" + ConfigReader.getValue(context, "facebook_app_id", false) + "://event";
        Intent testIntent;

        try {
            testIntent = new Intent();
            testIntent.setAction(Intent.ACTION_VIEW);
            testIntent.setData(Uri.parse(deepLinkEventUrl));
            if (testIntent.resolveActivity(context.getPackageManager()) == null) {
                return isAvailable;
            }
        } catch (Exception e) {
            LogUtils.error("--DeepLink--" + e.getMessage());
        }
        return true;
    }
}
