/*
 * Stand-in for the Naver Game SDK's NNGLink (the Naver Cafe community UI; the SDK is not served).
 * It accepts the calls but opens no community screen and never reports a loaded SDK.
 */
package com.navercorp.nng.android.sdk;

import android.app.Activity;

/**
 * Stand-in for the static entry point of the Naver Game community SDK.
 */
public class NNGLink {

    public static void initModule(Activity activity, String loungeId, String clientId, String clientSecret) {
    }

    public static void enableScreenShotDetector(boolean enable) {
    }

    /**
     * As no community screen opens, the listener is never called.
     */
    public static void setSdkLoadListener(NNGCallbackListener listener) {
    }

    public static void startHome(Activity activity) {
    }

    public static void startSorry(Activity activity) {
    }

    public static void startBoard(Activity activity, int boardId) {
    }

    public static void startFeed(Activity activity, long feedId, boolean isTempFeedId) {
    }

    public static void finishSdk() {
    }

    /** The image of the last feed written, as the community's write screen would have taken it. */
    private static String lastFeedImage;

    public static void writeFeed(Activity activity, int boardId, String title, String text, String imageUri) {
        lastFeedImage = imageUri;
    }

    public static String getLastFeedImage() {
        return lastFeedImage;
    }
}
