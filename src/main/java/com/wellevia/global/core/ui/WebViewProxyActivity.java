/*
 * Hosts BaseFragmentWebView and links its close signal to the caller through two static slots.
 * openUrl parks the caller's callback in sPendingCallback and starts the activity; onInitData
 * takes it out, clears the slot and publishes a wrapper in webViewProxyCallback that finishes this
 * activity and then forwards the close once. onDestroy clears the public slot only while it still
 * holds this activity's wrapper, so one page closing never wipes another page's wrapper.
 */
package com.wellevia.global.core.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.wellevia.global.core.ui.base.BaseFragmentWebView;
import com.wellevia.global.core.ui.base.BaseLanguageActivity;

/**
 * Host of the in-app web page (BaseFragmentWebView): guardian pages, customer service and links
 * tapped inside agreement texts. Closing the page finishes this activity and then tells the
 * caller's callback, if any.
 */
public class WebViewProxyActivity extends BaseLanguageActivity {

    public static final String TAG = "---WebViewProxyActivity---";

    /**
     * Read by BaseFragmentWebView when the page is closed (back on the first page, or the close
     * button). While this activity runs it holds a wrapper that finishes the activity first.
     */
    public static IWebViewProxyCallback webViewProxyCallback;

    /**
     * The caller's callback given to openUrl, kept until this activity takes it in onInitData.
     */
    private static IWebViewProxyCallback sPendingCallback;

    /**
     * This activity's wrapper, kept so onDestroy can check whether the public slot still points to
     * it.
     */
    private IWebViewProxyCallback mOwnCallback;

    public interface IWebViewProxyCallback {
        void onWebViewClose();
    }

    /**
     * Opens the url; callback.onWebViewClose() runs once the page is closed.
     */
    public static void openUrl(Activity activity, String url, String title, boolean showNavbar, IWebViewProxyCallback callback) {
        // Set before startActivity so the new activity's onInitData finds it; a second openUrl
        // before that runs replaces it.
        sPendingCallback = callback;
        activity.startActivity(getIntent(activity, url, title, showNavbar));
    }

    /**
     * Opens the url with no one to tell when it closes. The context may be the application, so a
     * new task is asked for when it is not an Activity.
     */
    public static void openCustomerService(Context context, String url, String title, boolean showNavbar) {
        // Cleared so a callback left from an earlier openUrl is not attached to this page.
        sPendingCallback = null;
        Intent intent = getIntent(context, url, title, showNavbar);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Both entry points build this same intent; onInitViews passes the bundle to
     * BaseFragmentWebView through switchFragment.
     */
    private static Intent getIntent(Context context, String url, String title, boolean showNavbar) {
        Bundle bundle = new Bundle();
        bundle.putString(BaseFragmentWebView.EXTRA_WEBVIEW_URL, url);
        bundle.putString(BaseFragmentWebView.EXTRA_TITLE, title);
        bundle.putBoolean(BaseFragmentWebView.EXTRA_SHOW_NAVBAR, showNavbar);
        Intent intent = new Intent(context, WebViewProxyActivity.class);
        intent.putExtra("fragmentClazz", BaseFragmentWebView.class);
        intent.putExtra("fragmentBundle", bundle);
        return intent;
    }

    @Override
    protected void onInitData(Intent intent) {
        mFragmentClazz = (Class<? extends Fragment>) intent.getSerializableExtra("fragmentClazz");
        mFragmentBundle = intent.getBundleExtra("fragmentBundle");
        // Taken and cleared at once, so each pending callback goes to exactly one activity
        // instance.
        final IWebViewProxyCallback callerCallback = sPendingCallback;
        sPendingCallback = null;
        mOwnCallback = new IWebViewProxyCallback() {
            @Override
            public void onWebViewClose() {
                // The page may report a close more than once (close button, then back); the
                // caller hears of the first only.
                if (webViewProxyCallback == this) {
                    // Order: the slot is cleared, the activity is finished, then the caller is
                    // told, so the caller runs with this page already finishing.
                    webViewProxyCallback = null;
                    finishSelf();
                    if (callerCallback != null) {
                        callerCallback.onWebViewClose();
                    }
                }
            }
        };
        // Overwrites any wrapper an earlier page left, so the newest page owns the slot.
        webViewProxyCallback = mOwnCallback;
    }

    @Override
    protected void onInitViews() {
        // The same black at alpha 150 used by the other host activities.
        updateRootViewBg(Color.argb(150, 0, 0, 0));
        switchFragment(mFragmentClazz, mFragmentBundle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A later page may have put its own wrapper in place; only this one's is cleared.
        if (webViewProxyCallback == mOwnCallback) {
            webViewProxyCallback = null;
        }
    }

    @Override
    protected void refreshViewForLanguageChanged(Context newBase) {

    }
}
