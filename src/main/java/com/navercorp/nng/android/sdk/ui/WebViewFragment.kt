/*
 * Hosts a web page inside the SDK's fragment view: onCreateView builds and configures a
 * VideoEnabledWebView, installs a chain of client handlers, a fullscreen chrome client and a file
 * uploader, then loads the URL given as the argument. onCreateView must run before the other
 * methods, since it creates the web view and clients they use, and it replays onArgument once
 * setup is done. Board detail URLs take two steps: the landing page loads first, and when it
 * finishes, onPageFinished hands the detail URL and an optional bearer token to the page's script.
 * Page start, finish and failure events are passed on to pageFinishedListener, and cookies are
 * synced or flushed depending on the Android version.
 */
package com.navercorp.nng.android.sdk.ui

import lib.sdk.core.module.app.SdkHolder
import lib.sdk.core.module.app.api.request.path.ApiPath
import lib.sdk.core.module.app.api.viewmodel.ApiServiceViewModel
import lib.sdk.core.module.app.ui.base.BaseFragment
import lib.sdk.core.module.app.ui.webview.FullscreenChromeClient
import lib.sdk.core.module.app.ui.webview.PageFinishedListener
import lib.sdk.core.module.app.ui.webview.WebViewClientChain
import lib.sdk.core.module.app.ui.webview.client.ClientHandler
import lib.sdk.core.module.app.ui.webview.client.CookieHandler
import lib.sdk.core.module.app.ui.webview.client.FileUploader
import lib.sdk.core.module.app.ui.webview.client.LoginHandler
import lib.sdk.core.module.app.ui.webview.client.PageHandler
import lib.sdk.core.module.app.ui.webview.client.RedirectHandler
import lib.sdk.core.module.app.ui.webview.client.ResourceHandler
import lib.sdk.core.module.common.ApiRequestFactory
import lib.sdk.core.module.common.base.ApiHost
import lib.sdk.core.module.common.base.util.log.Logger

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView

import androidx.core.content.res.ResourcesCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.navercorp.navergamesdk.nidadapter.NaverLoginAdapter
import com.navercorp.nng.android.sdk.R
import com.navercorp.nng.android.sdk.ui.webkit.VideoEnabledWebView

/**
 * Implements the uploader, client and page callbacks so that the client chain, chrome client and
 * file uploader created in onCreateView all report back to this instance.
 */
class WebViewFragment : BaseFragment, FileUploader.Callback, ClientHandler.Listener, PageFinishedListener {

    public lateinit var root: View

    lateinit var swipeLayout: SwipeRefreshLayout

    public lateinit var webView: VideoEnabledWebView

    public lateinit var webChromeClient: FullscreenChromeClient

    lateinit var webViewClient: WebViewClientChain

    /**
     * Optional observer for page events; it is cleared on detach so that no events reach it after
     * the web view is destroyed.
     */
    var pageFinishedListener: PageFinishedListener? = null

    lateinit var webViewFileUploader: FileUploader

    private val logger = Logger.create("WegView")

    /**
     * URL that onArgument loads; after a detail redirect it holds the landing URL until the
     * landing page finishes.
     */
    var firstLoadingUrl: String? = null

    /**
     * Pending detail URL; it is non-null only between a detail argument and the next
     * onPageFinished.
     */
    var oauthLandingUrl: String? = null

    /**
     * Set at the end of onCreateView; onPause and onResume touch cookie syncing only when it is
     * true.
     */
    var initialized = false

    /**
     * Start time in milliseconds, set in onPageStarted and read in onPageFinished to log how long
     * the load took.
     */
    var loadingTime: Long = 0

    public var apiServiceViewModel: ApiServiceViewModel = ApiServiceViewModel()

    /**
     * Name under which JsBridge is exposed to page scripts; it is read in onCreateView, so a
     * change must come before that runs.
     */
    public var JAVASCRIPT_INTERFACE_ANDROID = "NngSdk"

    /**
     * Read in onCreateView and the lifecycle methods, so it must be set before onCreateView to
     * take effect.
     */
    var useCookieManager = true

    constructor(context: Context) : super(context)


    override fun onArgument(argument: Any?) {
        if (argument is String) {
            // The web view must already exist here, because loadUrl is called on it below. For
            // example, an argument containing both "/sdk_lounge/" and "/board/detail/" is saved in
            // oauthLandingUrl, and the landing URL is loaded instead.
            firstLoadingUrl = argument as String?
            if (firstLoadingUrl != null && firstLoadingUrl!!.contains("/sdk_lounge/") && firstLoadingUrl!!.contains("/board/detail/")) {
                // The detail page is remembered and opened from onPageFinished once the landing page has loaded
                oauthLandingUrl = firstLoadingUrl

                firstLoadingUrl = ApiRequestFactory.newBuilder().request(ApiPath.LANDING, ApiHost.SERVICE).build().url
            }
            // A replayed landing URL does not contain the detail path, so the replay from
            // onCreateView leaves it unchanged.
            firstLoadingUrl?.let {
                webView.loadUrl(it)
            }
        }
        super.onArgument(argument)
    }

    override fun onPageFinished(webView: WebView, url: String?) {
        val loadingTime = System.currentTimeMillis() - this.loadingTime
        logger.log("onPageFinished $url, time : $loadingTime")
        // Runs once per detail redirect. Both values pass through jsStringContent; without a login
        // the literal string "null" is sent as the first argument. Afterwards oauthLandingUrl is
        // cleared so that later page loads skip this step.
        if (oauthLandingUrl.isNullOrEmpty() == false) {
            val landingUrl = jsStringContent(oauthLandingUrl!!)
            var url = "javascript:window.nng.onLoadDetail(\"null\",\"$landingUrl\");"
            if (NaverLoginAdapter.isLogin(SdkHolder.currentActivity!!)) {
                val bearer = jsStringContent("Bearer ${NaverLoginAdapter.token(SdkHolder.currentActivity!!)}")
                url = "javascript:window.nng.onLoadDetail(\"$bearer\",\"$landingUrl\");"
            }

            webView.loadUrl(url)
            firstLoadingUrl = oauthLandingUrl
            oauthLandingUrl = null
        }
        // The listener gets the loaded page's url parameter, not the javascript: URL, because that
        // local variable exists only inside the block above.
        pageFinishedListener?.onPageFinished(webView, url)

        // Before Lollipop CookieSyncManager pushes cookies to storage; later versions use
        // CookieManager.flush for the same purpose.
        if (useCookieManager) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.getInstance().sync()
            } else {
                CookieManager.getInstance().flush()
            }
        }
    }

    private fun jsStringContent(value: String): String {
        val sb = StringBuilder(value.length)
        for (c in value) {
            if (c in 'a'..'z' || c in 'A'..'Z' || c in '0'..'9' || c == '-' || c == '_' || c == '.' || c == '/' || c == ':') {
                sb.append(c)
            } else {
                sb.append(String.format("\\u%04x", c.toInt()))
            }
        }
        return sb.toString()
    }

    override fun onPause() {
        logger.log("onPause")
        // Before Lollipop, syncing is paused while in the background and restarted in onResume.
        if (initialized) {
            if (useCookieManager) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    CookieSyncManager.getInstance().stopSync()
                }
            }
        }
    }

    override fun onResume() {
        logger.log("onResume")
        if (initialized) {
            if (useCookieManager) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    CookieSyncManager.getInstance().startSync()
                }
            }
        }
    }

    /**
     * Throws a NullPointerException when SdkHolder has no current activity.
     */
    override val parentActivity: Activity
        get() = SdkHolder.currentActivity!!

    /**
     * webChromeClient is created in onCreateView, so this may only be called after it.
     */
    public fun setParentActivityForFullscreen(activity: Activity) {
        webChromeClient.activity = activity
    }

    override fun onCreateView(inflater: LayoutInflater): View {
        root = inflater.inflate(R.layout.nng_frag_webview, this, true)
        swipeLayout = root.findViewById(R.id.nng_refresh_layout)

        webView = root.findViewById(R.id.nng_webview)

        // SDK 버전을 알려주기 위해 useragent에 추가
        webView.settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        val userAgent = webView.settings.userAgentString
        // Drops the space before "wv" and appends the SDK token after it; a user agent without "
        // wv" is left unchanged.
        webView.settings.userAgentString = userAgent.replace(" wv", "wv nng-1.2.1")
        webView.setVerticalScrollbarOverlay(true)
        webView.setHorizontalScrollbarOverlay(true)
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)

        webView.requestFocus()
        // JsBridge lets page scripts enable or disable pull-to-refresh on swipeLayout.
        webView.addJavascriptInterface(JsBridge(context, swipeLayout), JAVASCRIPT_INTERFACE_ANDROID)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // HTTPS pages never load HTTP scripts; HTTP images and media still load.
            webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // LOAD_CACHE_ELSE_NETWORK serves cached resources even when they have expired and uses
            // the network only when nothing is cached.
            webView.settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)
            webView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
            webView.settings.useWideViewPort = true
            webView.settings.setEnableSmoothTransition(true)
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        }

        webView.setBackgroundColor(ResourcesCompat.getColor(resources, R.color.NNG_g_d8, null))
        apiServiceViewModel = ApiServiceViewModel()

        if (useCookieManager) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.createInstance(context)
            }
            try {
                val cookieManager = CookieManager.getInstance()
                cookieManager.setAcceptCookie(true)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                    cookieManager.setAcceptThirdPartyCookies(webView, true)
                }
            } catch (e: Exception) {
            }
        }

        // Each add(0, ...) puts its handler at the front, so the final list starts
        // RedirectHandler, CookieHandler, LoginHandler, ResourceHandler, PageHandler, ahead of any
        // clients the chain already held.
        webViewClient = WebViewClientChain(this)
        webViewClient.clients!!.add(0, PageHandler(this))
        webViewClient.clients!!.add(0, ResourceHandler(this))
        webViewClient.clients!!.add(0, LoginHandler(this))
        webViewClient.clients!!.add(0, CookieHandler(this))
        webViewClient.clients!!.add(0, RedirectHandler(this))

        webViewFileUploader = FileUploader(SdkHolder.currentActivity)

        webViewClient.listener = this

        webChromeClient = FullscreenChromeClient()
        webChromeClient.listener = this
        webChromeClient.activity = SdkHolder.currentActivity

        webView.webViewClient = webViewClient

        webView.webChromeClient = webChromeClient

        // Pull-to-refresh reloads the page; onPageStarted then turns the spinner off.
        swipeLayout.setOnRefreshListener { webView.reload() }

        initialized = true
        // Replays the stored URL now that webView exists, which covers an argument that arrived
        // before the view was built.
        onArgument(firstLoadingUrl)

        return root
    }

    public constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)


    override fun onCreate(savedInstanceState: Bundle?) {
        logger.log("onCreate")
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onPageLoadFailed(view: WebView, statusCode: Int, isHttpError: Boolean) {
        logger.log("onPageLoadFailed " + view.originalUrl + " statusCode = " + statusCode)
        if (pageFinishedListener != null) {
            pageFinishedListener!!.onPageLoadFailed(webView, statusCode, isHttpError)
        }
    }

    override fun onPageStarted(webView: WebView, url: String?) {
        logger.log("onPageStarted $url")
        loadingTime = System.currentTimeMillis()
        // Stops the pull-to-refresh spinner as soon as the new load begins.
        swipeLayout.isRefreshing = false
        if (pageFinishedListener != null) {
            pageFinishedListener!!.onPageStarted(webView, url)
        }
    }

    override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: WebChromeClient.FileChooserParams?): Boolean {
        // Returning true tells WebView that the chooser is handled, so the uploader has to answer
        // filePathCallback.
        webViewFileUploader.openFileChooser(filePathCallback, fileChooserParams)
        return true
    }

    override fun onDestroy() {
        logger.log("onDestroy")
    }

    override fun onStart() {
        logger.log("onResume")
    }

    override fun getAnchorViewUsingByKeyboardDetector(): View {
        return swipeLayout
    }

    override fun onStop() {
        logger.log("onStop")
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // WebView timers apply to every WebView in the process, so resuming them here undoes
        // pauseTimers from an earlier detach.
        webView!!.resumeTimers()
        webView!!.onResume()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        pageFinishedListener = null
        // After destroy this web view cannot be used again, so reattaching this fragment requires
        // onCreateView to build a new one.
        webView!!.onPause()
        webView!!.pauseTimers()
        webView!!.destroy()
    }

    /**
     * Bridge object exposed to JavaScript under JAVASCRIPT_INTERFACE_ANDROID.
     */
    class JsBridge(mContext: Context?, swipeRefreshLayout: SwipeRefreshLayout) {
        private val swipeRefreshLayout: SwipeRefreshLayout = swipeRefreshLayout

        @JavascriptInterface
        fun enableSwipeRefresh(enable: Boolean) {
            // Bridge methods run on a WebView background thread rather than the UI thread, so the
            // change is posted to the view.
            swipeRefreshLayout.post { swipeRefreshLayout.isEnabled = enable }
        }

    }
}
