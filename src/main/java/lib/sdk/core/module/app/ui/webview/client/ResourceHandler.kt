/*
 * Sends links whose path ends in .apk, .pdf or .zip, in any case, to an app via ACTION_VIEW. The
 * query is not part of the path, so "/a.pdf?x=1" still matches. Such links never load in the web
 * view, even when no app can open them.
 */
package lib.sdk.core.module.app.ui.webview.client

import android.content.Intent
import android.net.Uri
import android.webkit.WebView

/**
 * Links to files (downloads) are handed to the system instead of being shown in the web view.
 */
class ResourceHandler(listener: Listener) : ClientHandler(listener) {

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        val path = Uri.parse(url).path?.lowercase() ?: return false
        if (!(path.endsWith(".apk") || path.endsWith(".pdf") || path.endsWith(".zip"))) return false
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        val activity = listener.parentActivity
        if (intent.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(intent)
        }
        return true
    }
}
