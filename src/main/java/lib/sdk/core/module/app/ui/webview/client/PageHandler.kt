/*
 * Hands every non-web scheme to an app via ACTION_VIEW. http, https, javascript, about and data
 * keep loading in the web view. Any other scheme, such as mailto: or tel:, is taken even when no
 * app can open it.
 */
package lib.sdk.core.module.app.ui.webview.client

import android.content.Intent
import android.net.Uri
import android.webkit.WebView

/**
 * Links that are no web page (mail, phone, store) open in the app that handles them.
 */
class PageHandler(listener: Listener) : ClientHandler(listener) {

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        // A URL without a scheme is left to load; the scheme check ignores case, so "MAILTO:" is
        // handled too.
        val scheme = Uri.parse(url).scheme?.lowercase() ?: return false
        if (scheme == "http" || scheme == "https" || scheme == "javascript" || scheme == "about" || scheme == "data") {
            return false
        }
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        val activity = listener.parentActivity
        if (intent.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(intent)
        }
        return true
    }
}
