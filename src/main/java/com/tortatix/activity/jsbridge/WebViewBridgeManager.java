/*
 * Singleton that routes WebView page, URL-loading, activity-result and JavaScript calls to one
 * bridge object chosen at init. init picks DefaultWebViewBridge when no BridgeConfig is given and
 * CallbackWebViewBridge otherwise, initializes it with the web view and config, then initializes
 * JsBridgeHelper with the view's context and the same callback. Every public method except
 * getInstance forwards to that bridge, so init must run first; before it the field is null and any
 * forwarded call throws NullPointerException.
 */
package com.tortatix.activity.jsbridge;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.tortatix.activity.ActivityConfig;
import com.tortatix.activity.config.BridgeConfig;
import com.tortatix.activity.bridge.JsBridgeHelper;

public class WebViewBridgeManager {
    @SuppressLint("StaticFieldLeak")
    private static final class InstanceHolder {
        private static final WebViewBridgeManager INSTANCE = new WebViewBridgeManager();
    }

    /**
     * Volatile so a bridge assigned by init on one thread is seen by callers on other threads; a
     * second init replaces it for all later calls.
     */
    private volatile WebViewBridge mWebviewBridge;

    private WebViewBridgeManager() {
    }

    public static WebViewBridgeManager getInstance() {
        return InstanceHolder.INSTANCE;
    }


    @Deprecated
    public void init(WebView webview, ActivityConfig config, BridgeConfig callback) {
        // A null callback selects the default bridge; JsBridgeHelper still receives the null
        // callback below.
        mWebviewBridge = callback == null ? new DefaultWebViewBridge() : new CallbackWebViewBridge();
        mWebviewBridge.init(webview, config);
        JsBridgeHelper.getInstance().init(webview.getContext(), callback);
    }

    public void nativeToJs(String js) {
        mWebviewBridge.nativeToJs(js);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        mWebviewBridge.onActivityResult(requestCode, resultCode, intent);
    }

    public void onPageFinished(WebView webview, String url) {
        mWebviewBridge.onPageFinished(webview, url);
    }

    public void onPageStarted(WebView webview, String url, Bitmap bitmap) {
        mWebviewBridge.onPageStarted(webview, url, bitmap);
    }

    @SuppressLint("NewApi")
    public void onReceivedError(WebView webview, WebResourceRequest request, WebResourceError error) {
        mWebviewBridge.onReceivedError(webview, request, error);
    }

    public void release() {
        mWebviewBridge.release();
    }

    public boolean shouldOverrideUrlLoading(WebView webview, WebResourceRequest request) {
        return mWebviewBridge.shouldOverrideUrlLoading(webview, request);
    }

    public boolean shouldOverrideUrlLoading(WebView webview, String url) {
        return mWebviewBridge.shouldOverrideUrlLoading(webview, url);
    }
}
