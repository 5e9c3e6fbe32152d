/*
 * Receives the main page's load start, finish and failure from the web client chain.
 */
package lib.sdk.core.module.app.ui.webview

import android.webkit.WebView

interface PageFinishedListener {
    fun onPageStarted(webView: WebView, url: String?)

    fun onPageFinished(webView: WebView, url: String?)

    fun onPageLoadFailed(view: WebView, statusCode: Int, isHttpError: Boolean)
}
