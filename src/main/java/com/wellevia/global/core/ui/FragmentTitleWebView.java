/*
 * Shows a web page under a header. The page depends on the type passed in the arguments: help,
 * user protocol, or one of two login types that both use the privacy URL. onInitData builds mUrl
 * from the session's base URL plus a localized suffix. onInitView then calls setViews, which
 * configures the WebView, installs the clients and starts the load. A main-frame failure swaps the
 * WebView for an error panel and sets isReceiveError; the flag hides the page title and makes
 * recorded events report "failed". Retry hides the panel and reloads mUrl, and back steps through
 * WebView history before leaving the fragment.
 */
package com.wellevia.global.core.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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

import androidx.constraintlayout.widget.ConstraintLayout;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.base.utils.UrlUtil;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

/**
 * 带 title 的 WebView 页面
 */
public class FragmentTitleWebView extends BaseLanguageFragment {

    public static final String TAG = "---FragmentTitleWebView---";

    /**
     * 帮助页面
     */
    public static final int USER_HELP_VIEW = 1001;
    /**
     * 用户协议页面
     */
    public static final int USER_PROTOCOL_VIEW = 1002;
    /**
     * 登录隐私协议页面
     */
    public static final int LOGIN_PRIVACY_VIEW = 1003;
    /**
     * 登录用户协议页面
     */
    public static final int LOGIN_PROTOCOL_VIEW = 1004;

    /**
     * Bundle 中读取 WebView 展示页面，默认为{@link #USER_HELP_VIEW}
     */
    public static final String WEBVIEW_SHOW_TYPE = "webview_show_type";

    @ViewMapping(str_ID = "global_title_web_view_progress", type = "id")
    private ProgressBar mProgressBar;

    @ViewMapping(str_ID = "global_title_web_view_web", type = "id")
    private WebView mWebView;

    @ViewMapping(str_ID = "global_title_web_view_title", type = "id")
    private SdkHeadTitleView mHeadTitleView;

    @ViewMapping(str_ID = "global_warm_prompt_error", type = "id")
    private ConstraintLayout mErrorView;

    @ViewMapping(str_ID = "global_title_web_view_hint", type = "id")
    private TextView mWebHint;

    @ViewMapping(str_ID = "global_title_web_view_retry", type = "id")
    private Button mRetryBtn;

    /**
     * Holds one of the view type constants; it defaults to USER_HELP_VIEW when the key is missing,
     * but stays 0 when there are no arguments at all, and then no URL is built.
     */
    private int showHelpView;
    /**
     * Starts as the URL built in onInitData and is overwritten on each navigation by
     * shouldOverrideUrlLoading, so retry reloads the latest navigated URL, not necessarily the
     * first page.
     */
    private String mUrl;
    /**
     * 是否接收到网络错误
     */
    private boolean isReceiveError;

    /**
     * Undoes showErrorView's visibility swap; isReceiveError is cleared separately by loadUrl.
     */
    private void hideErrorView() {
        mErrorView.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);
    }

    /**
     * Every type other than USER_HELP_VIEW, including the default 0, gets the law-article title;
     * showErrorView calls this again to replace any page title with this fixed one.
     */
    private void initResourcesView(Context context) {
        if (showHelpView == USER_HELP_VIEW) {
            mHeadTitleView.setTitleText(ResourceHelper.getString(context, "global_lib_help"));
        } else {
            mHeadTitleView.setTitleText(
                ResourceHelper.getString(context, "global_lib_law_law_article"));
        }
    }

    private void loadUrl(String url) {
        // Clearing the flag before each load keeps an earlier failure from marking the new load as
        // failed or blanking its title.
        isReceiveError = false;
        mWebView.loadUrl(url);
    }

    /**
     * 记录事件
     *
     * @param url 当前的url
     */
    private void recordEvent(String url) {
        // 用户协议页面上报
        if (!TextUtils.isEmpty(url) && showHelpView == USER_PROTOCOL_VIEW) {
            // A URL equal to the protocol url alone is not reported, so only the url with the HTML
            // suffix added counts as a page view.
            if (!url.equals(SdkSessionManager.getInstance().getLegalUrl())) {
                // The reported status is isReceiveError as it stands when the page finishes
                // loading.
                RecordManager.getInstance()
                    .recordUserProtocol(url, isReceiveError ? "failed" : "success");
            }
        }
        // 登录协议页面上报
        if (!TextUtils.isEmpty(url) && (showHelpView == LOGIN_PRIVACY_VIEW
            || showHelpView == LOGIN_PROTOCOL_VIEW)) {
            // The same rule applies to the privacy url for the login protocol pages.
            if (!url.equals(SdkSessionManager.getInstance().getPrivacyUrl())) {
                RecordManager.getInstance().recordLoginPrivacy(url,
                    isReceiveError ? "failed" : "success");
            }
        }
        // 帮助页面上报
        if (showHelpView == USER_HELP_VIEW) {
            // The help view is recorded with no URL check, so each finished page load, including
            // pages reached through links, is counted.
            RecordManager.getInstance().recordHelpView();
        }
    }

    private void setViews() {
        mHeadTitleView.setVisibility(View.VISIBLE);
        mHeadTitleView.setLeftVisibility(View.VISIBLE);
        mHeadTitleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {

            @Override
            public void clickNavBack() {
                FragmentTitleWebView.this.onBackPressed();
            }

            @Override
            public void clickNavClose() {

            }
        });

        mRetryBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideErrorView();
                loadUrl(mUrl);
            }
        });

        // Sets the fixed title first; onReceivedTitle replaces it once the page reports its own
        // title.
        initResourcesView(mActivity);

        WebSettings webSettings = mWebView.getSettings();
        // Zoom is off and the page is laid out to the screen width with a wide viewport.
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadsImagesAutomatically(true);
        // JavaScript and DOM storage are enabled so pages that script their content can render;
        // saving passwords and form data is turned off.
        mWebView.getSettings().setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        // 不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        mWebView.requestFocus();
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView webView, String url) {
                // The progress bar is hidden before the event is recorded, for every finished
                // load, including failed ones.
                mProgressBar.setVisibility(View.GONE);
                super.onPageFinished(webView, url);
                recordEvent(url);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                mProgressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(webView, url, bitmap);
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request,
                WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (!UrlUtil.isHttpUrl(request.getUrl().toString())) { // 非 http 或 https 协议不进行处理
                    return;
                }
                LogUtils.e(TAG + "onReceivedError : ");
                // Only main-frame failures swap in the error panel; failures of images, scripts
                // and other subresources are just logged.
                if (request.isForMainFrame()) {
                    showErrorView();
                }
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request,
                WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                if (!UrlUtil.isHttpUrl(request.getUrl().toString())) { // 非 http 或 https 协议不进行处理
                    return;
                }
                // 接收到error状态码的处理
                int statusCode = errorResponse.getStatusCode();
                // Only a main-frame 404 or 500 shows the error view; other HTTP errors are just
                // logged. This callback also fires for subresources.
                if (request.isForMainFrame() && (404 == statusCode || 500 == statusCode)) {
                    showErrorView();
                }
                // Every HTTP error status is logged, including those that do not show the error
                // panel.
                LogUtils.e(TAG + "statusCode : " + statusCode);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.d(TAG + "shouldOverrideUrlLoading : < N " + url);
                // Remembering the target lets retry reload it; the base method returns false, so
                // the WebView still loads the URL itself.
                mUrl = url;
                return super.shouldOverrideUrlLoading(view, url);
            }

            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                LogUtils.d(TAG + "shouldOverrideUrlLoading : N " + request.getUrl());
                // Same as the older overload, for the request-based callback.
                mUrl = request.getUrl().toString();
                return super.shouldOverrideUrlLoading(view, request);
            }

            // This older callback carries no frame information, so every failing http or https URL
            // that reaches it shows the error panel.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (!UrlUtil.isHttpUrl(failingUrl)) { // 非 http 或 https 协议不进行处理
                    return;
                }
                LogUtils.e(TAG + "onReceivedError : errorCode = " + errorCode + " description = "
                    + description + " failingUrl = " + failingUrl);
                showErrorView();
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100 and drives the bar shown in onPageStarted.
                mProgressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                LogUtils.d(TAG + "onReceivedTitle : " + title);
                if (!isReceiveError) { // 如果接收到网络异常，则不显示标题
                    mHeadTitleView.setTitleText(title);
                } else {
                    // After an error the title is cleared, so the error page's own title is never
                    // shown.
                    mHeadTitleView.setTitleText("");
                }
            }
        });
        // Starts the first load once all settings and clients are in place, so its callbacks reach
        // the handlers above.
        loadUrl(mUrl);
    }

    private void showErrorView() {
        mErrorView.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.GONE);
        // The flag is set after the panel is shown and stays set until the next loadUrl call.
        isReceiveError = true;
        initResourcesView(mActivity);
    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_title_webview";
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView's own history; only when there is none does the fragment
        // handle it.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onInitData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key falls back to the help page.
            showHelpView = bundle.getInt(WEBVIEW_SHOW_TYPE, USER_HELP_VIEW);
        }
        LogUtils.d(TAG + "onInitData showHelpView : " + showHelpView);
        if (showHelpView == USER_HELP_VIEW) {
            // For example, the help page URL is the session's help base URL followed by the
            // localized html suffix string.
            mUrl = SdkSessionManager.getInstance().getHelpUrl() + ResourceHelper.getString(
                mActivity, "global_lib_html_suffix");
        }
        else if (showHelpView == USER_PROTOCOL_VIEW) {
            mUrl = SdkSessionManager.getInstance().getLegalUrl() + ResourceHelper.getString(mActivity,
                "global_lib_html_suffix");
        }
        else if (showHelpView == LOGIN_PRIVACY_VIEW || showHelpView == LOGIN_PROTOCOL_VIEW) {
            mUrl = SdkSessionManager.getInstance().getPrivacyUrl() + ResourceHelper.getString(
                mActivity, "global_lib_html_suffix");
        }
        LogUtils.d(TAG + "url : " + mUrl);
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        setViews();
        // The error panel's hint and retry texts are localized after setViews has started the
        // load.
        staticResUpdate(mWebHint, "global_lib_warm_prompt_hint");
        staticResUpdate(mRetryBtn, "global_lib_retry");
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }
}
