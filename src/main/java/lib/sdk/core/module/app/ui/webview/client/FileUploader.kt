/*
 * Opens the chooser intent built from a page's file-input parameters, for a result under
 * REQUEST_FILE_CHOOSER. The chosen files are not received by this class; the request code is what
 * links the activity result back to the chooser.
 */
package lib.sdk.core.module.app.ui.webview.client

import android.app.Activity
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

/**
 * Lets a page's file input pick a file through the system's chooser (request [REQUEST_FILE_CHOOSER]).
 */
class FileUploader(val activity: Activity?) {

    interface Callback {
        fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: WebChromeClient.FileChooserParams?): Boolean
    }

    fun openFileChooser(filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: WebChromeClient.FileChooserParams?) {
        val intent = fileChooserParams?.createIntent()
        if (activity == null || intent == null) {
            // Without an activity or intent the page gets null, which WebView treats as cancelled,
            // so the file input can be used again.
            filePathCallback?.onReceiveValue(null)
            return
        }
        activity.startActivityForResult(intent, REQUEST_FILE_CHOOSER)
    }

    companion object {
        /**
         * Must differ from the activity's other request codes for results to be matched.
         */
        const val REQUEST_FILE_CHOOSER = 0x4e46
    }
}
