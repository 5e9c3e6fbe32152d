/*
 * Shows a web page inside a dialog fragment whose size, position, background, touch behaviour and
 * WebView settings come from an ActivityConfig. The caller creates it with newInstance, hands over
 * the config with setConfig and optionally setOffScreenLoad, then calls show; after recreation the
 * config is restored from saved state instead. Both onCreateView and show run configureWebView,
 * which sizes the window, wires the browser callbacks and sets up the bridge managers.
 * onActivityCreated then checks the domain and loads the page, from the offline cache when that is
 * enabled. Closing goes through closeConfig, which notifies listeners, and then closeSelf, which
 * dismisses after a short delay and tears down the WebView and handler.
 */
package com.wellevia.global.core.web.fragment;

import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.core.utils.GlobalDeviceUtil;
import com.wellevia.global.core.web.ActivityConfig;
import com.wellevia.global.core.web.common.BridgeConfigManager;
import com.wellevia.global.core.web.dfga.StatsManager;
import com.wellevia.global.core.web.jsbridge.JsBridge;
import com.wellevia.global.core.web.jsbridge.WebViewBridgeManager;
import com.wellevia.global.core.web.offline.OfflineManager;
import com.wellevia.global.core.web.util.DisplayUtil;
import com.wellevia.global.core.web.util.ResourceUtil;
import com.wellevia.global.core.web.utils.CutoutUtil;
import com.wellevia.global.core.web.utils.DeviceInfoUtil;
import com.wellevia.global.core.web.utils.DomainChecker;
import com.wellevia.global.core.web.widget.Brower;

/**
 * 弹窗形式的Fragment
 */
public class ActivityDialog extends BaseFragment {
    private ActivityConfig config;
    private Handler handler;
    private String url;
    /**
     * Seconds to wait for an off-screen load before closing. It is multiplied by 1000 when
     * scheduled, so the default of 5 becomes a 5000 ms delay.
     */
    private long offScreenTimeout = 5;

    public static ActivityDialog newInstance(String url) {
        ActivityDialog activityDialog = new ActivityDialog();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        activityDialog.setArguments(bundle);

        return activityDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Main-thread handler owned by this dialog. Its only posted task is the off-screen
        // timeout, so clearing all its callbacks cancels exactly that timeout.
        handler = new Handler(Looper.getMainLooper());
        // The version string passed here is the same as the sdkversion value that buildUserAgent
        // appends to the user agent.
        StatsManager.getInstance().initAppInfo(getActivity(), "2.31.0");
        url = getArguments().getString("url");
        LogUtils.info("---ActivityDialog---" + "ActivityDialog onCreate " + url);

        // On a fresh creation the config comes from setConfig before show. On recreation it is
        // restored here, and DisplayUtil is initialised again because configureWebView reads the
        // screen size from it.
        if (savedInstanceState != null) {
            config = savedInstanceState.getParcelable("config");
            DisplayUtil.getInstance().init(getActivity());
        }
    }

    int counter = 0;
    private boolean stateSaved;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 刘海屏适配
        LogUtils.info("---ActivityDialog---" + "onCreateView isCutoutModeEdges = " + CutoutUtil.isCutoutModeEdges(getActivity()));
        // The cutout attributes need API 28 and an existing dialog window. They are applied only
        // when the activity is in short-edges cutout mode and the config asks for adaptation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && getDialog() != null && getDialog().getWindow() != null) {
            if (CutoutUtil.isCutoutModeEdges(getActivity()) && config != null && config.cutOutAdapt) {
                getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getDialog().getWindow().setAttributes(lp);
            }
        }

        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Without a config the WebView is left unconfigured here; show configures it again
        // whenever the browser already exists.
        if (config != null) {
            configureWebView();
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A URL outside the configured security domains is never loaded. The dialog shows a tip
        // and closes through the normal close path, so the close listeners still fire.
        if (!DomainChecker.isSecurityDomain(url, config.mWebSecurityDomains)) {
            String tip = ResourceUtil.getString(getActivity(), "global_lib_wp_act_security_domain_tip");
            showToast(tip);
            registerBackCallback();
            return;
        }

        LogUtils.info("---ActivityDialog---" + "onActivityCreated loadUrl: " + url);
        browser.setBarStyle(config.barStyle);
        browser.setSurvey(config.isSurvey);

        browser.setOfflineEnable(config.offlineEnable);
        // With offline mode on, the page loads from whatever URL OfflineManager maps it to. When
        // that differs from the requested URL, the requested URL is passed to the browser's toast.
        if (config != null && config.offlineEnable) {
            String offlineUrl = OfflineManager.getInstance().getOfflineUrl(browser.getContext().getApplicationContext(), url);
            LogUtils.info("---ActivityDialog---" + "ActivityDialog onActivityCreated offlineUrl =" + offlineUrl);
            browser.loadUrl(offlineUrl);

            if (!TextUtils.isEmpty(url) && !url.equals(offlineUrl)) {
                browser.showToast(url);
            }
        } else {
            browser.loadUrl(url);
        }
        applyWebBackground();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared on resume so that a later close uses plain dismiss again instead of the
        // state-loss variant.
        stateSaved = false;
    }

    /**
     * 保存配置状态
     *
     * @param outState
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Marks that fragment transactions from now on would lose state; closeSelf reads this flag
        // to choose dismissAllowingStateLoss.
        stateSaved = true;

        LogUtils.debug("onSaveInstanceState mDebug = " + (config == null ? "= null" : config.mDebug));
        // Saved so that onCreate can restore the config when the fragment is recreated.
        outState.putParcelable("config", config);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The bridge manager is a singleton that configureWebView sets up with this dialog's
        // WebView, so it is released together with the dialog.
        WebViewBridgeManager.getInstance().release();
    }

    public void setConfig(ActivityConfig config) {
        this.config = config;
        if (config != null) {
            // Only a non-null config updates the gravity flag; passing null leaves the previous
            // value in place.
            topStartGravity = config.useByEngine;
        }
    }

    /**
     * 离屏加载
     *
     * @param timeOut 超时时间（秒）
     */
    public void setOffScreenLoad(boolean offScreenLoad, long timeOut) {
        LogUtils.info("---ActivityDialog---" + "wp_log_console" + "setOffScreenLoad:" + offScreenLoad + " timeout:" + timeOut);
        // These values take effect only if they are set before configureWebView runs from show or
        // onCreateView, because that is where the window size and load listener depend on them.
        this.offScreenLoad = offScreenLoad;
        this.offScreenTimeout = timeOut;
    }

    /**
     * 低于Android 7.0或状态已保存时以commitAllowingStateLoss添加，其余仍然调用show
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            if (browser != null) {
                configureWebView();
            }
            // Below API 24 the dialog is always added with state loss allowed. From API 26, where
            // FragmentManager.isStateSaved exists, state loss is allowed only once state is saved.
            // API 24 and 25, and unsaved state on 26 and later, use the normal show. An
            // IllegalStateException from any branch is logged instead of propagated.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                LogUtils.info("---ActivityDialog---" + "show Build.VERSION.SDK_INT < Build.VERSION_CODES.N =" + Build.VERSION.SDK_INT);
                manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1 && manager.isStateSaved()) {
                LogUtils.info("---ActivityDialog---" + "show Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1 =" + Build.VERSION.SDK_INT);
                manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
            } else {
                LogUtils.info("---ActivityDialog---" + "show as normal");
                super.show(manager, tag);
            }
        } catch (IllegalStateException e) {
            LogUtils.error(e.getMessage());
        }
    }

    /**
     * 根据配置信息设置WebView、弹窗大小和位置以及各监听
     */
    private void configureWebView() {
        //支持File访问、Content访问
        browser.getWebView().getSettings().setAllowFileAccess(true);
        browser.getWebView().getSettings().setAllowContentAccess(true);

        String ua = browser.getWebView().getSettings().getUserAgentString();
        // The SDK fields are appended to the WebView's default user agent rather than replacing
        // it.
        String newUa = buildUserAgent(ua);
        browser.getWebView().getSettings().setUserAgentString(newUa);

        //设置webView支持缩放
        browser.getWebView().getSettings().setBuiltInZoomControls(config.mIsSupportZoom);  //设置webView支持缩放
        browser.getWebView().getSettings().setDisplayZoomControls(false);       //设置隐藏缩放的控制按钮
        browser.getWebView().getSettings().setUseWideViewPort(true);            //设置使用宽视图端口

        // LOAD_NO_CACHE makes every load go to the network instead of using the HTTP cache.
        browser.getWebView().getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        browser.getWebView().getSettings().setDomStorageEnabled(config.mIsSupportDomStorage);  //设置是否支持DOM存储

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some insecure subresources, as the
            // platform decides.
            browser.getWebView().getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            removeJsInterfaces(browser.getWebView());
        }

        LogUtils.info("---ActivityDialog---" + "(" + config.mX + "," + config.mY + ")" + ", " + config.mWidth + " x " + config.mHeight);

        // The config rectangle is in dp while the screen size is compared in pixels, so only its
        // bottom-right corner is converted. For example, mX 20 and mWidth 300 give a 320 dp
        // corner, which at a scale of 3 is 960 px and fits a 1080 px wide screen.
        int screenWidth = DisplayUtil.getInstance().getScreenWidth();
        int screenHeight = DisplayUtil.getInstance().getScreenHeight();
        int offsetWidth = config.mX + config.mWidth;    //偏移矩形区域，右下角点the bottom-right point of the offset rectangle
        int offsetHeight = config.mY + config.mHeight;

        //dp2px，换算成px
        offsetWidth = DisplayUtil.getInstance().dp2px(getActivity(), offsetWidth);
        offsetHeight = DisplayUtil.getInstance().dp2px(getActivity(), offsetHeight);

        // Both edges must fit strictly inside the screen. Otherwise no WebView size, position or
        // dialog size is applied, and the dialog keeps its default layout.
        if (offsetWidth < screenWidth && offsetHeight < screenHeight) {

            //设置WebView大小
            browser.setWebSize(config.mWidth, config.mHeight);

            //设置弹窗位置，调整弹窗的开始位置，x和y
            setDialogPosition(config.mX, config.mY);

            //根据设置的宽高和位置信息设置WebView的大小，离屏加载为false时，设置Dialog大小
            if (offScreenLoad) {
                // 窗口变为1x1像素
                setDialogSize(1, 1);
            } else {
                setDialogSize(config.mWidth, config.mHeight);
            }
        }

        // Called after sizing, so an off-screen 1x1 window also becomes non-modal.
        configureTouchOutside();

        browser.setOnBrowerListener(new Brower.BrowerListener() {
            @Override
            public void onUrlChanged(final String url) {
                // An empty reported URL falls back to the URL the dialog was opened with, so the
                // external browser still gets a target.
                String currentUrl = TextUtils.isEmpty(url) ? ActivityDialog.this.url : url;
                LogUtils.info("---ActivityDialog---" + "currentUrl = " + currentUrl);
                openOuterUrl(currentUrl);
            }

            /* 关闭弹窗 */
            @Override
            public void onNavigate() {
                registerBackCallback();
            }

            /* 动态改变页面底色 */
            @Override
            public void onBackgroundChanged(String color) {
                setDialogBackground(color);
            }
        });

        // The bridge managers are set up every time the WebView is configured, using the current
        // config and this dialog as the host.
        WebViewBridgeManager.getInstance().init(browser.getWebView(), config, this);
        if (offScreenLoad) {
            // Registered only for off-screen loads. Load start arms the timeout close. Load finish
            // cancels it and grows the window from 1x1 to the configured size. A timeout reported
            // by the bridge cancels it and closes at once.
            WebViewBridgeManager.getInstance().setOnLoadListener(new JsBridge.OnLoadListener() {
                @Override
                public void onLoadStart(String url) {
                    LogUtils.info("---ActivityDialog---" + "onLoadStart width = " + config.mWidth + ", height = " + config.mHeight);
                    // 超时后关闭弹窗
                    if (handler != null) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LogUtils.info("---ActivityDialog---" + "OffScreenLoad mOffScreenTimeOut = " + offScreenTimeout);
                                registerBackCallback();
                            }
                        }, offScreenTimeout * 1000);
                    }
                }

                @Override
                public void onLoadFinish(String url) {
                    LogUtils.info("---ActivityDialog---" + "onLoadFinish width = " + config.mWidth + ", height = " + config.mHeight);
                    // Removing all callbacks with a null token cancels the pending timeout close
                    // before the window is enlarged.
                    handler.removeCallbacksAndMessages(null);
                    // 加载完成，将Dialog大小设置成config
                    setDialogSize(config.mWidth, config.mHeight);
                }

                @Override
                public void onLoadTimeOut(String url) {
                    LogUtils.info("---ActivityDialog---" + "onLoadTimeOut width = " + config.mWidth + ", height = " + config.mHeight);
                    handler.removeCallbacksAndMessages(null);
                    registerBackCallback();
                }
            });
        }
        BridgeConfigManager.getInstance().configure(browser.getWebView(), config);
    }


    private String buildUserAgent(String sdkUA) {
        StringBuilder sb = new StringBuilder(sdkUA);
        // Each key/value pair is joined with a slash and preceded by a tab, for example the
        // default UA, then tab sdkname/activitysdk, then tab sdkversion/2.31.0. The os value is
        // always the literal 2.
        sb.append("\t").append("sdkname").append("/").append("activitysdk")
                .append("\t").append("sdkversion").append("/").append("2.31.0")
                .append("\t").append("os").append("/").append("2")
                .append("\t").append("appversion").append("/").append(GlobalDeviceUtil.getAppVersionName(getActivity()))
                .append("\t").append("packagename").append("/").append(DeviceInfoUtil.getPackageName(getActivity()))
                .append("\t").append("osversion").append("/").append(DeviceInfoUtil.getOsVersion());
        return sb.toString();
    }

    private void setDialogBackground(String color) {
        LogUtils.info("---ActivityDialog---" + "setDialogBackground color=" + color);
        // Empty colors are ignored. A string that Color.parseColor cannot read throws
        // IllegalArgumentException, which the catch logs without changing the window.
        if (TextUtils.isEmpty(color)) {
            return;
        }

        try {
            Window window = getDialog().getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.parseColor(color)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.info("---ActivityDialog---" + e.toString());
        }
    }

    private void applyWebBackground() {
        if (config != null) {
            LogUtils.info("---ActivityDialog---" + "setWebBgConfig mBgImage=" + config.mBgImage + " mBgColor=" + config.mBgColor + " mBgColorHex=" + config.mBgColorHex);
            // A background image, an int color or a hex color each count as a non-default
            // background. If the hex string is set, it wins over the int color, and the int color
            // wins over the image. -1 (the Builder's unset) and 0 (after unparcelling) mean no
            // int color.
            boolean hasBgColor = config.mBgColor != -1 && config.mBgColor != 0;
            if (config.mBgImage > 0 || hasBgColor || !TextUtils.isEmpty(config.mBgColorHex)) { //非默认白色

                try {
                    //browser需要设置透明背景
                    if (browser != null) {
                        browser.setTransparent();
                    }

                    Window window = getDialog().getWindow();
                    if (window != null) {
                        if (!TextUtils.isEmpty(config.mBgColorHex)) {   //先考虑这样配置的
                            window.setBackgroundDrawable(new ColorDrawable(Color.parseColor(config.mBgColorHex)));
                        } else if (hasBgColor) {
                            window.setBackgroundDrawable(new ColorDrawable(config.mBgColor));
                        } else if (config.mBgImage > 0) {
                            window.setBackgroundDrawableResource(config.mBgImage);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.info("---ActivityDialog---" + e.toString());
                }
            }
        }
    }


    private void configureTouchOutside() {
        Window window = getDialog().getWindow();
        if (window != null) {
            // FLAG_NOT_TOUCH_MODAL lets touches outside the window reach the windows behind it,
            // and clearing the dim keeps the app visible. An off-screen window always gets this,
            // so the 1x1 window does not block the app while loading.
            if (offScreenLoad || (config != null && config.canTouchOutside)) {
                window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                //取消背景变暗
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
    }


    /**
     * 使用系统浏览器打开页面
     *
     * @param url
     */
    public void openOuterUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Starting an activity with no handler for the URI throws. The catch only logs it, so an
        // unhandled URL produces no visible result.
        intent.setData(Uri.parse(url));
        LogUtils.info("---ActivityDialog---" + "ActivityDialog openOuter url=" + url);

        try {
            startActivity(intent);
        } catch (Exception e) {
            LogUtils.error("ActivityDialog" + " openOuter" + e.getMessage());
        }
    }

    /**
     * 自定义Toast消息
     */
    public void showToast(String str) {
        Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
        LogUtils.info("---ActivityDialog---" + "" + str);
    }

    /**
     * 关闭弹窗
     */
    public void registerBackCallback() {
        LogUtils.info("---ActivityDialog---" + "ActivityDialog close");
        // Listeners are notified before dismissal starts, so they run while the window is still
        // shown during closeSelf's delay.
        closeConfig();
        closeSelf();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WebViewBridgeManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获取当前配置
     */
    public ActivityConfig getConfig() {
        return config;
    }

    /**
     * 删掉WebView不安全的JavascriptInterface
     * 为了兼容性起见,在removeJavascriptInterface方法避免出现异常
     */
    private void removeJsInterfaces(WebView webView) {
        if (webView != null) {
            /**
             * JavaBridge互相交互存在安全隐患，所以在Android 4.2以前需要移除
             */
            try {
                // All three removals share one try, so a throw from any one of them is logged and
                // skips the names after it.
                webView.removeJavascriptInterface("searchBoxJavaBridge_");
                webView.removeJavascriptInterface("accessibility");
                webView.removeJavascriptInterface("accessibilityTraversal");
            } catch (Throwable th) {
                th.printStackTrace();
            }

        }
    }

    @Override
    protected void onBackNotHandled() {
        super.onBackNotHandled();
        // A back press the page did not handle always notifies the listeners, but the dialog
        // dismisses itself only when shouldRegisterBackCallback allows it.
        closeConfig();
        if (shouldRegisterBackCallback()) {
            closeSelf();
        }
    }

    private void closeConfig() {
        LogUtils.info("---ActivityDialog---" + "ActivityDialog closeConfig");
        // Runs before the listeners, so the back callback is already removed even if a listener
        // throws.
        unregisterBackCallback();
        if (config != null) {
            if (config.mOnWebCloseListener != null) {
                LogUtils.info("---ActivityDialog---" + "onBackKeyClose mOnWebCloseListener onWebClose");
                config.mOnWebCloseListener.onWebClose();
            }

            if (config.mOnSurveyCloseListener != null) {
                LogUtils.info("---ActivityDialog---" + "onBackKeyClose mOnSurveyCloseListener onWebClose");
                config.mOnSurveyCloseListener.onWebClose();
            }

            if (config.offlineEnable) {
                // Needs a live activity to reach the application context. The offline manager is
                // released only by dialogs that ran in offline mode.
                OfflineManager.getInstance().release(getActivity().getApplicationContext());
            }
        }
    }

    private void closeSelf() {
        LogUtils.info("---ActivityDialog---" + "ActivityDialog closeSelf");
        // A null browser means closeSelf already ran, so a second close neither schedules another
        // dismiss nor destroys the WebView again.
        if (browser != null) {
            // Dismissal is delayed by 200 ms and uses the state-loss variant when
            // onSaveInstanceState has run since the last resume.
            browser.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtils.info("---ActivityDialog---" + "close mSaveState=" + stateSaved);

                    try {
                        //commit之后调用dismiss()会报错java.lang.IllegalStateException: Can not perform this action after onSaveInstanceState
                        if (stateSaved) {
                            dismissAllowingStateLoss();
                        } else {
                            dismiss();
                        }
                    } catch (Exception e) {
                        LogUtils.error("mSaveState=" + stateSaved + " message:" + e.getLocalizedMessage());
                    }

                }
            }, 200);

            // The WebView is destroyed immediately, before the delayed dismiss runs.
            browser.destroyWebView();
            browser = null;
        }
        if (handler != null) {
            // Cancels any pending off-screen timeout so it cannot trigger a second close after
            // this one.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }


}
