/*
 * Forwards host activity lifecycle, intent and result events to the SDK's recorder, Adjust, share,
 * login, deep-link and device-info modules. Each method is a fixed sequence of forwarding calls
 * and keeps no state of its own.
 */
package com.wellevia.global.core.platform.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;

import com.adjust.sdk.Adjust;
import com.wellevia.global.base.net.RequestManager;
import com.wellevia.global.base.utils.ClassUtil;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.deeplink.DeepLinkHelper;
import com.wellevia.global.core.moudle.deeplink.DeepLinkRouter;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.platform.DeviceInfoProvider;
import com.wellevia.global.login.LoginManager2;
import com.wellevia.global.share.ShareManager;

public class LifecyclePlatform {


    public static void onAppResume(Context context) {
        // recordResume is recorded only once SDK init has finished, while the recorder's onResume
        // runs on every call.
        if(SdkSessionManager.getInstance().isInitFinished()){
            RecordManager.getJourneyRecorder().recordResume();
        }
        RecordManager.getJourneyRecorder().onResume();

    }

    public static void onAppPause() {
        // Logs are flushed before the Adjust call. Adjust is called only when ClassUtil reports it
        // available, here and in onAdjustResume.
        LogUtils.flush();
        if (ClassUtil.isAdjustAvailable()) {
            Adjust.onPause();
        }

    }

    public static void initPlatform(Context context) {
        SdkSessionManager.getInstance().releaseMemoryCache();
        // After the session's memory cache is released, pending requests tagged with
        // context.toString() are cancelled; this is the tag the BindUserUIDPlatform observers
        // return.
        RequestManager.getInstance().cancelByTag(context.toString());
    }

    public static void onTouchEvent(MotionEvent motionEvent) {
    }

    public static void onAdjustResume(Context context) {
        if (ClassUtil.isAdjustAvailable()) {
            Adjust.onResume();
        }
    }

    public static void handleDeepLink(Activity activity, Intent intent) {
        DeepLinkHelper.dispatchDeepLink(intent);
        DeviceInfoProvider.onNewIntent(intent);
    }

    /**
     * Adds share handling and DeepLinkRouter routing on top of handleDeepLink. Routing runs last,
     * after the other handlers have seen the intent.
     */
    public static void handleDeepLinkWithShare(Activity activity, Intent intent) {
        DeepLinkHelper.dispatchDeepLink(intent);
        ShareManager.getInstance().onNewIntent(intent);
        DeviceInfoProvider.onNewIntent(intent);
        DeepLinkRouter.route(activity, intent);
    }

    /**
     * 处理返回逻辑
     */
    public static void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The same result goes to share, then login, then device info, and each one receives it
        // whatever the requestCode is.
        ShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
        LoginManager2.getInstance().onActivityResult(requestCode, resultCode, data);
        DeviceInfoProvider.onActivityResult(activity, requestCode, resultCode, data);
    }


}
