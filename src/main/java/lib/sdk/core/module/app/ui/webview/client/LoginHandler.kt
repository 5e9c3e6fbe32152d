/*
 * Catches navigation to the web login page and runs the app's login through the adapter instead,
 * reloading the page after a successful login. The URL is always taken, so the web login page
 * never loads; a failed login leaves the page as it was.
 */
package lib.sdk.core.module.app.ui.webview.client

import android.webkit.WebView

import com.navercorp.navergamesdk.nidadapter.NaverLoginAdapter

/**
 * A page that sends the user to the Naver login page gets the app's Naver login instead; the
 * page is reloaded once the user is logged in.
 */
class LoginHandler(listener: Listener) : ClientHandler(listener) {

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        if (!url.contains("nid.naver.com/nidlogin.login")) return false
        NaverLoginAdapter.runWithLogin(listener.parentActivity) { success ->
            if (success) {
                view.reload()
            }
        }
        return true
    }
}
