/*
 * Lays a page's full-screen view over the activity's decor view and removes it again, and forwards
 * file-input requests to listener. Both activity and listener are set after construction. With
 * activity null, full screen is refused; with listener null, file choosing reports false.
 */
package lib.sdk.core.module.app.ui.webview

import android.app.Activity
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

import lib.sdk.core.module.app.ui.webview.client.FileUploader

/**
 * Shows a page's full-screen view (video) over the activity's content, and hands file choosing
 * to the listener.
 */
class FullscreenChromeClient : WebChromeClient() {
    var listener: FileUploader.Callback? = null
    var activity: Activity? = null

    private var customView: View? = null
    private var customViewCallback: CustomViewCallback? = null

    override fun onShowCustomView(view: View, callback: CustomViewCallback) {
        val decor = activity?.window?.decorView as? ViewGroup
        // With no activity, or with a full-screen view already shown, the request is declined at
        // once by telling WebView the view was hidden.
        if (decor == null || customView != null) {
            callback.onCustomViewHidden()
            return
        }
        decor.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        customView = view
        customViewCallback = callback
    }

    override fun onHideCustomView() {
        // With nothing shown, there is nothing to hide.
        val view = customView ?: return
        (view.parent as? ViewGroup)?.removeView(view)
        customView = null
        // WebView is told only after the view is removed and the field cleared, so a new
        // full-screen request can be accepted.
        customViewCallback?.onCustomViewHidden()
        customViewCallback = null
    }

    override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?): Boolean {
        // Returns false when there is no listener, which tells WebView that no chooser was opened.
        return listener?.onShowFileChooser(webView, filePathCallback, fileChooserParams) ?: false
    }
}
