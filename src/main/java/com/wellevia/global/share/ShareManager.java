/*
 * Routes a share request to the platform object chosen by the share object's platform code, and
 * keeps that object between the share call and the Activity callbacks that finish it. While a
 * share is pending, the hosting Activity must forward onActivityResult and onNewIntent here. Each
 * outcome reaches the caller's listener first; then the platform is reset and dropped, so later
 * callbacks are ignored.
 */
package com.wellevia.global.share;

import android.content.Context;
import android.content.Intent;

import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.share.factory.BaseSharePlatform;
import com.wellevia.global.share.factory.ShareObj;
import com.wellevia.global.share.factory.SharePlatformFactory;

/**
 * des 三方分享管理类
 */
public class ShareManager {

    private static class ShareManagerHolder {

        /**
         * The JVM initializes the holder class on the first getInstance call, so the single
         * instance is created lazily and only once.
         */
        private static ShareManager instance = new ShareManager();
    }

    public static ShareManager getInstance() {
        return ShareManagerHolder.instance;
    }

    /**
     * The platform of the share in progress, or null when none is pending; each share call
     * replaces it with whatever the factory returns.
     */
    private BaseSharePlatform platform;

    public void release() {
        if (platform != null) {
            platform.reset();
            platform = null;
        }
    }

    public void share(final Context context, final ShareObj obj, final ShareListener listener) {
        platform = SharePlatformFactory.create(obj.getSharePlatform());
        // When no platform matches the code, the method logs and returns without calling the
        // listener, and platform stays null.
        if (platform == null) {
            LogUtils.error("ThirdShareManager---" + obj.getSharePlatform() + " is no support!!");
            return;
        }
        // Each outcome is forwarded before release, so the caller sees the result while the
        // platform is still set; after release, onActivityResult and onNewIntent no longer reach
        // it.
        platform.share(context, obj, new com.wellevia.global.share.factory.ShareListener() {
            @Override
            public void onShareFailed(Exception exception) {

                listener.onShareFailed(exception);
                release();

            }

            @Override
            public void onShareCancel() {

                listener.onShareCancel();
                release();
            }

            @Override
            public void onShareSuccess() {

                listener.onShareSuccess();
                release();
            }
        });
    }

    /**
     * 在具体的分享 Activity 的 onActivityResult 中调用
     * 对某些需要回调的分享进行处理
     * 
     * @see Activity#onActivityResult
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (platform != null) {
            platform.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 在具体的分享 Activity 的 onNewIntent 中调用
     * 对某些需要回调的分享进行处理
     * 
     * @see Activity#onNewIntent
     */
    public void onNewIntent(Intent intent) {
        if (platform != null) {
            platform.onNewIntent(intent);
        }
    }

}
