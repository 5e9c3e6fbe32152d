/*
 * Stand-in for the Naver Game SDK's NNGLink (the Naver Cafe community UI; the SDK is not served).
 * It opens no community screen: it keeps which page the game asked for, and tells the load listener
 * that the SDK loaded when a page is asked for and unloaded when the SDK is finished, as the real
 * community screen does when it opens and closes.
 */
package com.navercorp.nng.android.sdk;

import android.app.Activity;

/**
 * Stand-in for the static entry point of the Naver Game community SDK.
 */
public class NNGLink {

    /** The lounge initModule was given; pages open only after it. */
    private static String loungeId;
    /** The page last asked for ("home", "sorry", "board:<id>", "feed:<id>"), null once finished. */
    private static String openPage;
    private static NNGCallbackListener loadListener;

    /**
     * clientId and clientSecret are dropped; the real SDK needs them to reach the lounge.
     */
    public static void initModule(Activity activity, String loungeId, String clientId, String clientSecret) {
        NNGLink.loungeId = loungeId;
    }

    public static void enableScreenShotDetector(boolean enable) {
    }

    public static void setSdkLoadListener(NNGCallbackListener listener) {
        loadListener = listener;
    }

    public static void startHome(Activity activity) {
        open("home");
    }

    public static void startSorry(Activity activity) {
        open("sorry");
    }

    public static void startBoard(Activity activity, int boardId) {
        open("board:" + boardId);
    }

    public static void startFeed(Activity activity, long feedId, boolean isTempFeedId) {
        open("feed:" + feedId);
    }

    public static void finishSdk() {
        boolean wasOpen = openPage != null;
        openPage = null;
        if (wasOpen && loadListener != null) {
            loadListener.onSdkDidUnloaded();
        }
    }

    private static void open(String page) {
        if (loungeId == null) {
            return;
        }
        openPage = page;
        if (loadListener != null) {
            loadListener.onSdkDidLoaded();
        }
    }

    /** The community page open now (e.g. "home", "board:12"), null when none is. */
    public static String getOpenPage() {
        return openPage;
    }

    /** The image of the last feed written, as the community's write screen would have taken it. */
    private static String lastFeedImage;

    /**
     * Keeps only the image; board, title and text are dropped and no write screen opens.
     */
    public static void writeFeed(Activity activity, int boardId, String title, String text, String imageUri) {
        lastFeedImage = imageUri;
    }

    public static String getLastFeedImage() {
        return lastFeedImage;
    }
}
