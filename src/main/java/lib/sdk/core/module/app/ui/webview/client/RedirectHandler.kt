/*
 * Opens "intent:" links as an app intent, or loads the http(s) fallback URL the link carries when
 * no app can open it. The link is always taken, even when it is malformed or has no usable
 * fallback.
 */
package lib.sdk.core.module.app.ui.webview.client

import android.content.Intent
import android.webkit.WebView

/**
 * "intent:" links open the app they name; when none can, the page's fallback URL is loaded.
 */
class RedirectHandler(listener: Listener) : ClientHandler(listener) {

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        if (!url.startsWith("intent:")) return false
        val intent = try {
            Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
        } catch (e: Exception) {
            return true
        }
        // Adding BROWSABLE and clearing component and selector limit the intent to activities that
        // accept links, rather than a component the page names.
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        intent.component = null
        intent.selector = null
        val activity = listener.parentActivity
        if (intent.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(intent)
        } else {
            intent.getStringExtra("browser_fallback_url")
                ?.takeIf { it.startsWith("http://", true) || it.startsWith("https://", true) }
                ?.let { view.loadUrl(it) }
        }
        return true
    }
}
