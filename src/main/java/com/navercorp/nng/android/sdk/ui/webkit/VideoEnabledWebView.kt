package com.navercorp.nng.android.sdk.ui.webkit

import lib.sdk.core.module.app.ui.webview.FullscreenChromeClient
import lib.sdk.core.module.app.ui.webview.WebViewClientChain

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import android.webkit.WebBackForwardList
import android.webkit.WebChromeClient
import android.webkit.WebHistoryItem
import android.webkit.WebView
import android.webkit.WebViewClient

import java.util.ArrayList

/**
 * WebView that exposes a JavaScript bridge so a page can tell the [FullscreenChromeClient]
 * that video playback has ended; "sdkDetail" pages are skipped in the back history.
 */
class VideoEnabledWebView : WebView {
    var chromeClient: FullscreenChromeClient? = null
    var interfaceAdded: Boolean = false
    var headers: Map<String, String>? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    fun addVideoInterface() {
        // The flag keeps the bridge from being registered more than once per view. Every load path
        // calls this first, so the object is registered before the page loads.
        if (!interfaceAdded) {
            addJavascriptInterface(VideoJsBridge(), "_VideoEnabledWebView")
            interfaceAdded = true
        }
    }

    fun getHistoryUrls(): List<String> {
        val webBackForwardList: WebBackForwardList = copyBackForwardList()
        val historyUrls: MutableList<String> = ArrayList()
        for (i in 0..webBackForwardList.currentIndex) {
            val item: WebHistoryItem? = webBackForwardList.getItemAtIndex(i)
            if (item != null && !item.url.endsWith("sdkDetail")) {
                historyUrls.add(item.url)
            }
        }
        return historyUrls
    }

    // Number of entries to step back to reach the previous page that is not an "sdkDetail" page.
    fun getBackSteps(): Int {
        val webBackForwardList: WebBackForwardList = copyBackForwardList()
        var steps = 1
        // Scans backwards from the entry before the current one. Each "sdkDetail" entry, or one
        // with no item or URL, adds a step. At "c" in [a, x/sdkDetail, c] it checks index 1 (steps
        // becomes 2), then stops at "a" and returns 2.
        for (i in (if (webBackForwardList.currentIndex - 1 > 0) webBackForwardList.currentIndex - 1 else 0) downTo 0) {
            if (webBackForwardList.getItemAtIndex(i)
                    ?.url
                    ?.endsWith("sdkDetail") == false
            ) break
            steps++
        }
        return steps
    }

    /**
     * Counts only history entries up to the current one that are not "sdkDetail" pages, so going
     * back needs at least two of them.
     */
    override fun canGoBack(): Boolean = getHistoryUrls().size > 1

    override fun goBack() {
        val steps = getBackSteps()
        goBackOrForward(-steps)
    }

    override fun loadData(data: String?, mimeType: String?, encoding: String?) {
        addVideoInterface()

        super.loadData(data, mimeType, encoding)
    }

    override fun loadDataWithBaseURL(baseUrl: String?, data: String?, mimeType: String?, encoding: String?, historyUrl: String?) {
        addVideoInterface()

        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl)
    }

    override fun loadUrl(url: String) {
        addVideoInterface()

        // A null or empty header map falls back to the plain load, so the non-null assertion below
        // cannot fail.
        if (headers.isNullOrEmpty()) {
            super.loadUrl(url)
        } else {
            super.loadUrl(url, headers!!)
        }
    }

    override fun loadUrl(url: String, additionalHttpHeaders: MutableMap<String, String>) {
        addVideoInterface()

        super.loadUrl(url, additionalHttpHeaders)
    }

    fun setHeader(additionalHeader: Map<String, String>?) {
        headers = additionalHeader
    }

    override fun setWebChromeClient(client: WebChromeClient) {
        // The video bridge is called from page scripts, so JavaScript must be on.
        settings.javaScriptEnabled = true

        if (client is FullscreenChromeClient) {
            this.chromeClient = client
        }

        super.setWebChromeClient(client)
    }

    override fun setWebViewClient(client: WebViewClient) {
        if (client is WebViewClientChain) {
            val chain: WebViewClientChain = client
        }
        super.setWebViewClient(client)
    }

    /**
     * Class injected into the webview to handle video related stuff.
     */
    inner class VideoJsBridge {
        @JavascriptInterface
        fun notifyVideoEnd() {
            // JavascriptInterface methods are called on a WebView background thread, so hiding the
            // custom view is posted to the main thread.
            Handler(Looper.getMainLooper()).post {
                chromeClient?.onHideCustomView()
            }
        }
    }
}
