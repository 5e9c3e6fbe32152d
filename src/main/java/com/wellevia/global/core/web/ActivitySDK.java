/*
 * Exposes a lazily created singleton that forwards every IActivity call to one ActivityImpl
 * through a java.lang.reflect dynamic proxy. The proxy's handler drops most calls, logging an
 * error and returning null, until init has run; init, sdkVersion and setGameUserInfo always pass,
 * and release closes the guard again. Calls that touch views or the WebView are posted to the main
 * looper: setting and binding the UniWebView, showing a survey and fetching activity data. They
 * therefore run later, in posting order, and their init check happens when they run.
 * preDownloadHtmlResource goes straight to OfflineManager without the proxy, and the nested
 * listener interfaces are the callback types used by this API.
 */
package com.wellevia.global.core.web;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.core.web.callback.ResultCallBack;
import com.wellevia.global.core.web.models.GameUserInfo;
import com.wellevia.global.core.web.offline.OfflineManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;

/**
 * ActivitySDK是整个WebView模块代理模式的起点
 * ActivitySDK由IActivity接口和ActivityImpl实现
 * mProxy成员变量由接口的动态代理构建
 * 若不初始化，接口方法均无法调用
 */
public class ActivitySDK implements IActivity {
    /**
     * 服务接口的代理
     */
    private IActivity mProxy;

    /**
     * 标识是否调用了init
     */
    private boolean mInit = false;

    /**
     * Created on the main looper in the constructor and used to move UI-bound calls onto the main
     * thread.
     */
    private Handler mainHandler;

    /**
     * 构造函数，创建代理和主线程Handler
     */
    private ActivitySDK() {
        // Both null checks pass on construction because the fields start unset, and only
        // InstanceHolder calls this private constructor, so a single ActivityImpl serves every
        // call.
        if (mProxy == null) {
            mProxy = getProxy(new ActivityImpl());
        }

        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }

    public static IActivity getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 静态内部类创建ActivitySdk单例
     * 达到延时加载的效果
     */
    private static class InstanceHolder {
        /**
         * The JVM initialises this the first time getInstance touches InstanceHolder, which gives
         * lazy creation that is thread-safe without explicit locking.
         */
        private static IActivity instance = new ActivitySDK();
    }

    private IActivity getProxy(final IActivity impl) {

        return (IActivity) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{IActivity.class}, new InvocationHandler() {

            @Override
            public Object invoke(Object o, Method method, Object[] params) throws Throwable {

                // The flag belongs to the outer ActivitySDK, so it reflects init and release made
                // through this wrapper. A blocked call returns null, which the void methods simply
                // ignore.
                if (!mInit) {
                    if (!method.getName().equals("init") && !method.getName().equals("sdkVersion") && !method.getName().equals("setGameUserInfo")) {
                        LogUtils.error("please invoke ActivitySDK#init first!!!");
                        return null;
                    }
                }

                Object result;

                // Reflection wraps whatever ActivityImpl throws in an InvocationTargetException;
                // rethrowing its cause hands the caller the original exception instead of the
                // reflective wrapper.
                try {
                    //调用真实对象的方法
                    result = method.invoke(impl, params);
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                    throw e.getCause();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw e.getCause();
                }

                return result;
            }
        });
    }

    @Deprecated
    @Override
    public void init(ActivityConfig config) {
        LogUtils.info("wp_log_console" + "init");
        // mInit is set only after the implementation returns, so if init throws, the guard stays
        // closed. The call itself passes the guard because its name is init.
        mProxy.init(config);
        mInit = true;
    }

    @Override
    public void init(Context context, ActivityConfig activityConfig) {
        // Uses the same ordering as the deprecated overload: the flag flips only after init
        // returns normally.
        mProxy.init(context, activityConfig);
        mInit = true;
    }

    /**
     * 在主线程设置UniWebView
     */
    @Override
    public void setUniWebView(final WebView webView, final WebViewClient webViewClient) {
        if (mainHandler != null) {
            // Posting means this returns before the WebView is set. A later
            // bindUniWebViewToBridge, which is also posted, runs after it because the main looper
            // runs posts in order.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProxy.setUniWebView(webView, webViewClient);
                }
            });
        }
    }

    /**
     * 传入UniWeb的Activity，url
     *
     * @param activity
     * @param url
     */
    @Override
    public void showWebViewWithUrl(Activity activity, String url) {
        mProxy.showWebViewWithUrl(activity, url);
    }

    @Override
    public void nativeToJs(String action, String jsonStr) {
        mProxy.nativeToJs(action, jsonStr);
    }

    @Override
    public void nativeToJs(String action) {
        mProxy.nativeToJs(action);
    }

    @Override
    public void nativeToJsUseJSON(String action, HashMap<String, Object> finishMap) {
        mProxy.nativeToJsUseJSON(action, finishMap);
    }

    @Override
    public void nativeToJs(String action, OnJsResponseListener onJsResponseListener) {
        mProxy.nativeToJs(action, onJsResponseListener);
    }

    @Override
    public String sdkVersion() {
        return mProxy.sdkVersion();
    }

    @Override
    public void release() {
        // The flag is cleared after release, so from then on every guarded call is dropped with an
        // error until init runs again.
        mProxy.release();
        mInit = false;
    }

    @Override
    public void close() {
        mProxy.close();
    }

    @Override
    public void setGameUserInfo(Context context, GameUserInfo gameUserInfo) {
        mProxy.setGameUserInfo(context, gameUserInfo);
    }

    @Override
    public void showSurveyUrl(final Activity activity, final String url, final OnWebCloseListener onWebCloseListener, final OnSurveyFinishListener onSurveyFinishListener) {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProxy.showSurveyUrl(activity, url, onWebCloseListener, onSurveyFinishListener);
                }
            });
        }
    }

    @Override
    public void getActivityData(final Context activity, final String location, final String userId, final HashMap<String, String> settings, final boolean async, final boolean isAllServer, final OnActivityDataListener onActivityDataListener) {
        if (mainHandler != null) {
            // The listener can only fire after this main-thread post runs, whatever the async flag
            // says; the flag is passed through unchanged.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProxy.getActivityData(activity, location, userId, settings, async, isAllServer, onActivityDataListener);
                }
            });
        }
    }

    @Override
    public void bindUniWebViewToBridge() {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProxy.bindUniWebViewToBridge();
                }
            });
        }
    }

    @Override
    public void preDownloadHtmlResource(Context activity, List<String> htmlUrlList) {
        LogUtils.info("wp_log_console" + "ActivitySDK preDownloadHtmlResource htmlUrlList=" + htmlUrlList);
        // Bypasses the proxy, so pre-downloading works even before init and after release.
        OfflineManager.getInstance().preDownload(activity, htmlUrlList);
    }

    public interface OnJsResponseListener {
        void onJsResponse(String response);
    }

    public interface OnShowActivityListByTypeListener {
        void onFail(int code, String message);

        void onSuccess();
    }

    public interface OnActivityAwardsListListener {
        void onFail(int code, String message);

        void onSuccess(String data);
    }

    public interface OnActivityListByTypeListener {
        void onFail(int code, String message);

        void onSuccess(String data);
    }

    public interface OnActivityDetailListener {
        void onActivityDetail(boolean success, String data);
    }

    public interface OnActivityListListener {
        void onActivityList(boolean success, String data);
    }

    public interface OnActivityDataListener {
        void onActivityData(boolean success, String data);
    }

    public interface OnSurveyFinishListener {
        void onSurveyFinish(String surveyId, String data);
    }

    public interface OnWebCloseListener {
        void onWebClose();
    }

    public interface OnJsActionListener {
        void onJsAction(String action, ResultCallBack callBack);
    }

}
