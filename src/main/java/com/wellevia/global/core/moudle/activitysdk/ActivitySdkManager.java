/*
 * Opens a URL in a web page through the activity SDK class, which is found by name at run time. No
 * compile-time reference to it is needed. openUrlByReflection first calls isActivitySdkAvailable.
 * When the class can be loaded, it calls the class's static getInstance and then
 * showWebViewWithUrl on the object that returns.
 */
package com.wellevia.global.core.moudle.activitysdk;

import android.app.Activity;

import com.wellevia.global.base.utils.LogUtils;

import java.lang.reflect.Method;

public class ActivitySdkManager {

    /**
     * 检查activitySDK是否存在
     * The web activity SDK of this app is com.wellevia.global.core.web.ActivitySDK (the name
     * looked up before, com.wellevia.activity.ActivitySDK, is no class here).
     */
    public static boolean isActivitySdkAvailable() {
        try {
            Class.forName("com.wellevia.global.core.web.ActivitySDK");
            return true;
        } catch (ClassNotFoundException ignored) {
            return false;
        }
    }

    /**
     * activitySDK唤起webview页面
     */
    public static void openUrlByReflection(Activity activity, String url) {
        // Without the class there is nothing to call, so it logs a warning and returns without
        // throwing.
        if (!isActivitySdkAvailable()) {
            LogUtils.warn("---ActivitySDKManager---openUrlByReflection error: ActivitySDK does not exist");
            return;
        }
        // Any reflection failure is only logged, including a missing method or an exception thrown
        // inside showWebViewWithUrl; the caller gets no signal of it.
        try {
            Class<?> activitySdkCls = Class.forName("com.wellevia.global.core.web.ActivitySDK");
            Method getInstance = activitySdkCls.getMethod("getInstance");
            // getInstance is static, so it is invoked with a null receiver.
            Object result = getInstance.invoke(null);
            Method showWebViewWithUrl = activitySdkCls.getMethod("showWebViewWithUrl", Activity.class, String.class);
            showWebViewWithUrl.invoke(result, activity, url);
        } catch (Exception e) {
            LogUtils.error("---ActivitySDKManager---openUrlByReflection error url:" + e);
        }
    }
}
