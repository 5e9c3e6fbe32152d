/*
 * Contract between the SDK's web view client and a bridge: bind attaches the web view and
 * configuration, the client forwards its URL, page and error callbacks, the SDK sends messages
 * through nativeToJs, and release detaches. The override methods return true when the bridge has
 * consumed the URL and the web view must not load it.
 */
package com.wellevia.global.core.web.jsbridge;

import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.wellevia.global.core.web.ActivityConfig;
import com.wellevia.global.core.web.ActivitySDK;

/**
 * Message channel between one web view's pages and the SDK, fed with the web view client's events.
 */
public interface JsBridge {

    void bind(WebView webView, ActivityConfig config);

    void release();

    boolean shouldOverrideUrlLoading(WebView webView, String url);

    boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request);

    void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error);

    void onPageStarted(WebView webView, String url, Bitmap favicon);

    void onPageFinished(WebView webView, String url);

    void nativeToJs(String message);

    /**
     * The listener is called with the page's answer to this message.
     */
    void nativeToJs(String message, ActivitySDK.OnJsResponseListener onJsResponseListener);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void setOnLoadListener(OnLoadListener onLoadListener);

    /**
     * Whether the request is one the SDK answers from its own assets (the web fonts).
     */
    boolean shouldInterceptRequest(WebView webView, String url);

    /**
     * Load state of the main page.
     */
    interface OnLoadListener {
        void onLoadStart(String url);

        void onLoadFinish(String url);

        /**
         * The page did not load.
         */
        void onLoadTimeOut(String url);
    }
}
