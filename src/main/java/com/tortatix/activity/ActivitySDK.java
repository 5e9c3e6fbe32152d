/*
 * Exposes a process-wide IActivity singleton that forwards each call to a dynamic proxy around a
 * PermissionRequest instance. The proxy's handler refuses every method except init and sdkVersion
 * until init has run; it logs an error and returns null instead. Failures from the wrapped object
 * are rethrown as their underlying cause. init opens the gate after forwarding and release closes
 * it again, so calls made after release are blocked until init is called anew.
 */
package com.tortatix.activity;

import android.app.Activity;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brimemex.tool.console.log.PLog;
import com.tortatix.activity.callback.ResultCallBack;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ActivitySDK implements IActivity {

    /**
     * Read by the proxy handler on every call. It is set only after the wrapped init returns, so
     * an init that throws leaves the gate closed.
     */
    private boolean mInit = false;
    private IActivity mProxy;

    private ActivitySDK() {
        // Always null in a fresh instance, and the holder runs this constructor once, so a single
        // proxy is built.
        if(mProxy == null) {
            mProxy = getProxy(new PermissionRequest());
        }
    }
    private IActivity getProxy(final IActivity object) {
        return (IActivity) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{IActivity.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        // Blocked calls return null, which for void methods means the call does
                        // nothing. sdkVersion is let through so the version can be read before
                        // init.
                        if(!mInit && !method.getName().equals("init") && !method.getName().equals("sdkVersion")) {
                            PLog.e("please invoke ActivitySDK#init first!!!");
                            return null;
                        }

                        try {
                            return method.invoke(object, args);
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                            throw e.getCause();
                        } catch (Exception e) {
                            e.printStackTrace();
                            throw e.getCause();
                        }
                    }
                });
    }

    public static IActivity getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization guarantees a single instance across threads.
     */
    private static class InstanceHolder {
        private static IActivity instance = new ActivitySDK();
    }

    /**
     * 关闭WebView
     */
    @Override
    public void close() {
        mProxy.close();
    }

    /**
     * 初始化时使用
     * @param config
     */
    @Override
    public void init(ActivityConfig config) {
        Log.d("activitysdk","init");
        mProxy.init(config);
        // Set after forwarding, so the handler lets init itself through and an exception from it
        // leaves mInit false.
        mInit = true;
    }

    /**
     * SDK调用在js中的方法，没有返回值
     * @param params
     */
    @Override
    public void nativeToJs(String params) {
        mProxy.nativeToJs(params);
    }


    /**
     * SDK调用在js中的方法，并且将传入参数传入到js中
     * @param method
     * @param params
     */
    @Override
    public void nativeToJs(String method, String params) {
        mProxy.nativeToJs(method, params);
    }


    /**
     * 释放webview资源
     */
    @Override
    public void release() {
        mProxy.release();
        // Cleared after forwarding, so release itself passes the gate but any later call needs a
        // fresh init.
        mInit = false;

    }

    /**
     * SDK版本号
     * @return 版本号
     */
    @Override
    public String sdkVersion() {
        return mProxy.sdkVersion();
    }

    @Override
    public void setUniWebView(WebView webView, WebViewClient webViewClient) {
        mProxy.setUniWebView(webView, webViewClient);
    }

    /**
     * 传入需要打开的URL，打开SDK内嵌WebActivity
     * @param activity
     * @param url
     */
    @Override
    public void showWMWebViewWithUrl(Activity activity, String url) {
        mProxy.showWMWebViewWithUrl(activity, url);
    }

    public interface OnWebCloseListener {
        void onWebClose();
    }

    /**
     * js调用Native和Native回调JS的接口
     */
    public interface OnJsActionListener {
        void onJsAction(String actionName, ResultCallBack resultCallBack);
    }
}
