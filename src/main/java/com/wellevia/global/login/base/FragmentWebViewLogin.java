/*
 * Runs a web-based login inside a WebView and reports the outcome through the host activity's
 * result. onInitData reads the arguments, and onInitView then sets up the title bar, the WebView
 * and the retry button. setupWebView reads userAgent and loadUrl, so the arguments must be read
 * first. Each navigation is tested against two URLs given by the caller: a redirect-prefix match
 * ends the fragment with RESULT_OK and the URL, an exact match on the external page opens it
 * through an ACTION_VIEW intent, and anything else loads in place. Back walks the WebView history
 * and cancels once it is empty, and load errors swap in a retry view.
 */
package com.wellevia.global.login.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.ui.BaseFragment;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.LogUtils;

/**
 * 第三方登录页面，通过WebView调用：Mail.Ru、InfiPlay、Twitter、Steam、PlayStation。
 * Arguments: "loginLoadUrl", "headTitle", "re_intercept" (redirect prefix that ends the login),
 * "pws_intercept" (page opened in the browser instead) and "USER_AGENT" (optional).
 */
public class FragmentWebViewLogin extends BaseFragment {

    @ViewMapping(str_ID = "global_mail_ru_title", type = "id")
    SdkHeadTitleView headTitleView;
    @ViewMapping(str_ID = "global_mail_ru_login_view", type = "id")
    WebView webView;
    @ViewMapping(str_ID = "global_mail_ru_view_progress", type = "id")
    ProgressBar progressBar;
    @ViewMapping(str_ID = "global_warm_net_error", type = "id")
    ConstraintLayout errorLayout;
    @ViewMapping(str_ID = "global_warm_net_retry", type = "id")
    Button retryButton;
    @ViewMapping(str_ID = "global_warm_net_hint", type = "id")
    TextView hintView;

    /**
     * Each of these stays null when there is no arguments Bundle or its key is missing.
     */
    private String loadUrl;
    private String headTitle;
    /**
     * Null or empty turns off ending the login by redirect.
     */
    private String redirectIntercept;
    /**
     * Compared for exact equality, so the same page with a different query string or fragment
     * still loads in the WebView.
     */
    private String externalIntercept;
    private String userAgent;

    @Override
    protected String getLayoutId() {
        // Returned as a layout resource name string rather than a numeric id.
        return "global_fragment_mail_ru_login";
    }

    @Override
    protected void onInitData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            loadUrl = bundle.getString("loginLoadUrl");
            headTitle = bundle.getString("headTitle");
            // Each caller names its own redirect prefix and outside page; the older copy had only
            // the Mail.ru and InfiPlay URLs written in, so the other logins never returned.
            redirectIntercept = bundle.getString("re_intercept");
            externalIntercept = bundle.getString("pws_intercept");
            // Optional; an empty or missing value keeps the WebView's default user agent.
            userAgent = bundle.getString("USER_AGENT");
        }
    }

    @Override
    protected void onInitView() {
        setupHeadTitle();
        setupWebView();
        setupRetryButton();
    }

    private void setupWebView() {
        // Runs before loadUrl so the first request carries no stored cookies. CookieManager is
        // shared across the whole app, so this also clears cookies for every other WebView in it.
        clearCookies();
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadsImagesAutomatically(true);
        // Passwords, form data, cache and DOM storage are all turned off, so none of these
        // channels keeps anything from the login page between loads.
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(false);
        webSettings.setJavaScriptEnabled(true);
        if (!TextUtils.isEmpty(userAgent)) {
            webSettings.setUserAgentString(userAgent);
        }
        webView.requestFocus();
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the bar once a page finishes; onPageStarted shows it again for the next
                // navigation, and onProgressChanged fills it in between.
                progressBar.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
                // The default WebViewClient implementation passes main-frame errors on to the
                // older onReceivedError overload below, which also shows the error view.
                super.onReceivedError(webView, request, error);
                LogUtils.debug("-FragmentWebViewLogin-onReceivedError : " + error.getDescription() + error.getErrorCode());
                // On API 23 and up, only a load error of the main frame swaps the page for the
                // error view.
                if (request != null && request.isForMainFrame()) showErrorView();
            }

            @TargetApi(android.os.Build.VERSION_CODES.M)
            @Override
            public void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(webView, request, errorResponse);
                int statusCode = errorResponse.getStatusCode();
                // Only 404 and 500 on the main frame switch to the error view; other HTTP errors
                // leave the page visible and are only logged.
                if (request.isForMainFrame() && (404 == statusCode || 500 == statusCode)) {
                    showErrorView();
                }
                LogUtils.debug("-FragmentWebViewLogin-statusCode : " + statusCode);
            }

            @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true tells the WebView the URL was handled here and must not be
                // loaded; the super calls return false, which lets it load. The redirect test runs
                // before the external-page test, so a URL matching both ends the login.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (request != null && request.getUrl() != null) {
                        LogUtils.info("-FragmentWebViewLogin-newApi url = " + request.getUrl().toString());
                        // A redirect to the caller's prefix ends the login, handing the full URL
                        // back to the caller as "redirectUrl".
                        if (isRedirectUrl(request.getUrl().toString())) {
                            finishWithRedirectUrl(request.getUrl().toString());
                            return true;
                        } else if (isExternalUrl(request.getUrl().toString())) {
                            openExternalUri(request.getUrl());
                            return true;
                        } else return super.shouldOverrideUrlLoading(view, request);
                    } else return super.shouldOverrideUrlLoading(view, request);
                }

                // On this path below API 21 only the external-page test is made; the string-based
                // overload below also tests for the redirect.
                if (isExternalUrl(request.getUrl().toString())) {
                    openExternalUri(request.getUrl());
                    return true;
                } else return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Unlike the request-based overload, this one makes no main-frame check, so any
                // error it receives replaces the page with the error view.
                super.onReceivedError(view, errorCode, description, failingUrl);
                showErrorView();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.debug("-FragmentWebViewLogin-oldApi url = " + url);
                // A null or empty URL skips both tests and gets the default handling.
                if (TextUtils.isEmpty(url)) return super.shouldOverrideUrlLoading(view, url);
                if (isRedirectUrl(url)) {
                    finishWithRedirectUrl(url);
                    return true;
                } else if (isExternalUrl(url)) {
                    openExternalUri(Uri.parse(url));
                    return true;
                } else return super.shouldOverrideUrlLoading(view, url);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });

        LogUtils.info("-FragmentWebViewLogin-loadUrl: " + loadUrl);
        webView.loadUrl(loadUrl);
    }

    /**
     * True when the URL starts with the caller's "re_intercept" prefix; without one nothing ends
     * the login.
     */
    private boolean isRedirectUrl(String url) {
        // E.g. with prefix P, both P and P?code=1 match, while a URL that contains P only further
        // along does not.
        return !TextUtils.isEmpty(redirectIntercept) && url.startsWith(redirectIntercept);
    }

    /**
     * True when the URL is the caller's "pws_intercept" page, which is opened outside the app.
     */
    private boolean isExternalUrl(String url) {
        // Plain equals: with page Q, Q matches but Q#top or Q?x=1 does not.
        return !TextUtils.isEmpty(externalIntercept) && externalIntercept.equals(url);
    }

    private void clearCookies() {
        // createInstance must run before getInstance, which throws IllegalStateException when no
        // instance has been created.
        CookieSyncManager.createInstance(mActivity);
        CookieSyncManager.getInstance().startSync();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 the callback-taking removeAllCookies is used with a null callback; older
            // versions use removeAllCookie.
            CookieManager.getInstance().removeAllCookies(null);
        } else {
            CookieManager.getInstance().removeAllCookie();
        }
    }

    /**
     * Together with showErrorView, keeps exactly one of the error layout and the WebView visible.
     */
    private void hideErrorView() {
        errorLayout.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    private void showErrorView() {
        errorLayout.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
    }

    private void setupHeadTitle() {
        headTitleView.setLeftVisibility(View.VISIBLE);
        headTitleView.setTitleText(headTitle);
        // Back in the title bar goes through onBackPressed, so it steps back in WebView history
        // first; close does nothing.
        headTitleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                onBackPressed();
            }

            @Override
            public void clickNavClose() {}
        });
    }

    private void setupRetryButton() {
        retryButton.setText(ResourceHelper.getString(mActivity, "global_lib_retry"));
        hintView.setText(ResourceHelper.getString(mActivity, "global_lib_warm_prompt_hint"));

        retryButton.setOnClickListener(this::onRetryClicked);
    }

    /**
     * Reloads the current page and shows the WebView again; if the reload fails, the error
     * callbacks bring the error view back.
     */
    private void onRetryClicked(View view) {
        webView.reload();
        hideErrorView();
    }

    @Override
    public void onBackPressed() {
        // While the WebView has history, back only returns to the previous page and the fragment
        // stays. Once there is none, the default back handling runs and the host gets
        // RESULT_CANCELED.
        if (null != webView && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
            callCancel();
        }
    }

    private void openExternalUri(Uri url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, url);
        // The page opens in whichever app handles ACTION_VIEW for the URI; the WebView doesn't
        // navigate and the fragment stays open.
        startActivity(intent);
    }

    /**
     * Sets the result on the host activity: RESULT_OK with the full matched URL under
     * "redirectUrl", and only then calls finishSelf.
     */
    private void finishWithRedirectUrl(String redirectUrl) {
        Intent intent = new Intent();
        intent.putExtra("redirectUrl", redirectUrl);
        mActivity.setResult(Activity.RESULT_OK, intent);
        finishSelf();
    }

    /**
     * The cancel result carries an empty Intent with no extras, so the caller can tell it apart
     * only by the result code.
     */
    private void callCancel() {
        Intent intent = new Intent();
        mActivity.setResult(Activity.RESULT_CANCELED, intent);
        finishSelf();
    }
}
