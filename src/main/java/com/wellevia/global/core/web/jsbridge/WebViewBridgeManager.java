/*
 * Holds one process-wide JsBridge and passes WebView client callbacks, native-to-JS messages and
 * activity results on to it. init creates the bridge, binds it to the WebView and config, and
 * registers the dialog with DialogManager under the WebView's context. Every other method then
 * delegates to that bridge. Only setOnLoadListener checks for null, so init must run before any
 * other call or those calls throw NullPointerException.
 */
package com.wellevia.global.core.web.jsbridge;

import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.wellevia.global.core.web.ActivityConfig;
import com.wellevia.global.core.web.ActivitySDK;
import com.wellevia.global.core.web.dialog.DialogManager;
import com.wellevia.global.core.web.fragment.ActivityDialog;

public class WebViewBridgeManager {

    /**
     * Lazy holder: the instance is created on the first getInstance call, and JVM class
     * initialization makes that creation happen exactly once.
     */
    private static final class SingletonHolder {
        private static final WebViewBridgeManager instance = new WebViewBridgeManager();
    }

    public static WebViewBridgeManager getInstance() {
        return SingletonHolder.instance;
    }

    private WebViewBridgeManager() {
    }

    /**
     * Volatile so that a bridge assigned by init on one thread is seen by callers on another; it
     * stays null until init runs.
     */
    private volatile JsBridge mWebviewBridge;

    /**
     * 创建 JsBridge 并绑定到 webview 和 dialog
     */
    @Deprecated
    public void init(WebView webView, ActivityConfig config, ActivityDialog activityDialog) {
        mWebviewBridge = new JsBridgeImpl();

        mWebviewBridge.bind(webView, config);

        DialogManager.getInstance().bindDialog(webView.getContext(),activityDialog);
    }

    public void release() {
        mWebviewBridge.release();
    }

    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // The result goes straight back to the WebViewClient, where true means the bridge took the
        // URL and the WebView should not load it.
        return mWebviewBridge.shouldOverrideUrlLoading(webView, url);
    }

    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        return mWebviewBridge.shouldOverrideUrlLoading(webView, request);
    }

    public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
        mWebviewBridge.onReceivedError(webView, request, error);
    }

    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        mWebviewBridge.onPageStarted(webView, url, favicon);
    }

    public void onPageFinished(WebView webView, String url) {
        mWebviewBridge.onPageFinished(webView, url);
    }

    /**
     * 发送消息到js，无响应监听
     */
    public void nativeToJs(String str) {
        mWebviewBridge.nativeToJs(str);
    }

    /**
     * 发送消息到js，并监听响应
     */
    public void nativeToJs(String str, ActivitySDK.OnJsResponseListener callBackJsListener) {
        mWebviewBridge.nativeToJs(str, callBackJsListener);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mWebviewBridge.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * web加载状态监听
     */
    public void setOnLoadListener(JsBridge.OnLoadListener onLoadListener) {
        // Before init, the listener is dropped rather than kept for later.
        if (mWebviewBridge != null) {
            mWebviewBridge.setOnLoadListener(onLoadListener);
        }
    }

    public boolean shouldInterceptRequest(WebView webView, String url)
    {
        return mWebviewBridge.shouldInterceptRequest(webView,url);
    }
}
