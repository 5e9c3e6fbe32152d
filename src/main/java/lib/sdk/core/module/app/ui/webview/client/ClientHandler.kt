/*
 * Base of the URL handlers that WebViewClientChain runs in order. By default a handler takes no
 * URL and ignores page events; it reaches its screen's activity through listener.
 */
package lib.sdk.core.module.app.ui.webview.client

import android.app.Activity
import android.webkit.WebView

/**
 * One link of the web client chain: it may take a URL the page navigates to, and hears page
 * starts and ends.
 */
abstract class ClientHandler(val listener: Listener) {

    /** The screen the handlers act for. */
    interface Listener {
        val parentActivity: Activity
    }

    /** True when this handler took the URL and the web view must not load it. */
    open fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean = false

    open fun onPageStarted(view: WebView, url: String?) {
    }

    open fun onPageFinished(view: WebView, url: String?) {
    }
}
