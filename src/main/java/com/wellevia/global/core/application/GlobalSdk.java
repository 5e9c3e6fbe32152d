/*
 * Starts the SDK from one Application in a fixed sequence. It logs, applies a custom font,
 * registers lifecycle callbacks, stores the application context and passes the application to
 * DfgaPlatform. It then tags crash reports with the SDK version and finally sets up deep-link
 * parameters.
 */
package com.wellevia.global.core.application;

import android.app.Application;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.wellevia.dfga.sdk.DfgaPlatform;
import com.wellevia.global.base.AppContextHolder;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.core.manager.LifeCycleCallbackManager;
import com.wellevia.global.core.moudle.deeplink.DeepLinkHelper;
import com.wellevia.global.core.moudle.font.FontInjector;

public class GlobalSdk {
    /**
     * Key under which the version string appears among the Crashlytics custom keys attached to
     * crash reports.
     */
    private static final String SDK_VERSION = "sdk_version";
    public static void init(Application application){
        LogUtils.info("GlobalSdk");
        FontInjector.initCustomFont(application);
        LifeCycleCallbackManager.getInstance().register(application);
        AppContextHolder.init(application);
        DfgaPlatform.getInstance().setApplication(application);
        // 设置SDK版本号信息
        FirebaseCrashlytics.getInstance().setCustomKey(SDK_VERSION,"4.22.0");
        // 初始化深层链接参数
        DeepLinkHelper.init();
    }

}
