/*
 * A WebViewClient that runs a list of ClientHandler links. For each navigation the handlers are
 * asked in list order until one takes the URL. Page start and finish go to every handler and then
 * to listener. Main-frame failures go only to listener, with either an HTTP status or a WebView
 * error code.
 */
package lib.sdk.core.module.app.ui.webview

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import lib.sdk.core.module.app.ui.webview.client.ClientHandler

/**
 * Passes each URL to its handlers in order (the first that takes it ends the chain) and reports
 * page starts, ends and failures to the listener.
 */
class WebViewClientChain(val owner: ClientHandler.Listener) : WebViewClient() {
    /**
     * List order decides which handler wins a URL; a null list lets every URL load.
     */
    var clients: MutableList<ClientHandler>? = ArrayList()
    var listener: PageFinishedListener? = null

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val url = request.url.toString()
        // any stops at the first true, so later handlers never see a URL that was already taken.
        return clients?.any { it.shouldOverrideUrlLoading(view, url) } ?: false
    }

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        clients?.forEach { it.onPageStarted(view, url) }
        listener?.onPageStarted(view, url)
    }

    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        // Handlers run before listener, so for example the cookies are flushed before the screen
        // hears the page finished.
        clients?.forEach { it.onPageFinished(view, url) }
        listener?.onPageFinished(view, url)
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        super.onReceivedError(view, request, error)
        // Sub-resource failures, such as a broken image, are ignored so they do not fail the page.
        if (request.isForMainFrame) {
            listener?.onPageLoadFailed(view, error.errorCode, false)
        }
    }

    override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
        super.onReceivedHttpError(view, request, errorResponse)
        if (request.isForMainFrame) {
            // statusCode here is an HTTP status such as 404, flagged with true; onReceivedError
            // passes a negative WebView error code with false.
            listener?.onPageLoadFailed(view, errorResponse.statusCode, true)
        }
    }
}
