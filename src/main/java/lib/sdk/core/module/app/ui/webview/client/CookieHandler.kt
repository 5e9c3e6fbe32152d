/*
 * Persists the session's cookies after every finished page, so they survive the process ending.
 */
package lib.sdk.core.module.app.ui.webview.client

import android.webkit.CookieManager
import android.webkit.WebView

/**
 * The cookies a page set are written to storage when it has loaded.
 */
class CookieHandler(listener: Listener) : ClientHandler(listener) {

    override fun onPageFinished(view: WebView, url: String?) {
        CookieManager.getInstance().flush()
    }
}
