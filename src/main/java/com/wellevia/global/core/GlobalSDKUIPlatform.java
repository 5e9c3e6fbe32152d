/*
 * Shows the SDK's own login, user-center and account-switch screens through a single instance.
 * Each entry point casts the given Context to an Activity, so callers must pass an Activity or the
 * cast throws ClassCastException. It then posts the matching UiPlatform call onto that Activity's
 * UI thread, which lets callers invoke these methods from any thread.
 */
package com.wellevia.global.core;

import android.app.Activity;
import android.content.Context;

import com.wellevia.global.core.platform.core.UiPlatform;

public final class GlobalSDKUIPlatform extends GlobalSDKPlatform {

    public static GlobalSDKUIPlatform getInstance() {
        // The isUiPlatform flag is set on every call, so fetching the instance through this method
        // is what marks the platform as UI-backed.
        isUiPlatform = true;
        return SingletonHolder.instance;
    }

    /**
     * SDK 内界面，进行登录
     */
    public void loginBySdkView(final Context context) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UiPlatform.openLogin(context);
            }
        });
    }

    /**
     * 打开Sdk内界面，进入用户中心
     */
    public void openUserCenterBySdkView(final Context context, final IGlobalSdkAPICallback.IOpenUserCenterCallback callback) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The callback is passed through unchanged to UiPlatform.openUserCenter, which
                // reports on it whether the screen opened.
                UiPlatform.openUserCenter(context, callback);
            }
        });
    }

    public void uiSwitchAccount(final Context context) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UiPlatform.switchAccount(context);
            }
        });
    }

    private GlobalSDKUIPlatform() {
    }

    /**
     * Holder idiom: the JVM creates the instance only when SingletonHolder is first loaded, which
     * is on the first getInstance call, and class initialization makes this thread-safe without
     * explicit locking.
     */
    private static class SingletonHolder {
        private static GlobalSDKUIPlatform instance = new GlobalSDKUIPlatform();
    }


}
