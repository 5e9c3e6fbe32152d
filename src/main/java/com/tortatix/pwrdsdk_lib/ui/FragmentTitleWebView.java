/*
 * Shows a help or legal web page in a WebView, chosen by the int argument under WEBVIEW_SHOW_TYPE.
 * onInitData turns that type into a base URL from SdkManager plus the localized html suffix, and
 * setViews configures the WebView, its clients and the retry button before loading. Error
 * callbacks replace the WebView with an error panel and set isReceiveError. That flag blanks
 * incoming page titles and marks recorded visits as failed, and loadUrl clears it again. Back
 * steps through web history before leaving the screen. Each finished page may be recorded through
 * RecordManager depending on the page type.
 */
package com.tortatix.pwrdsdk_lib.ui;

import sdk.base.core.res.ResourceUtil;
import sdk.base.core.util.Logger;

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

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.ui.view.SdkHeadTitleView;
import com.tortatix.pwrdsdk_lib.core.SdkManager;
import com.tortatix.pwrdsdk_lib.moudle.record.RecordManager;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;

/**
 *
 * Web视图页面 <p>
 *
 */
public class FragmentTitleWebView extends BaseLanguageFragment {
    public static final String TAG = "---FragmentTitleWebView---";

    /**
     * When this key is absent, the type defaults to the help page. If the fragment has no
     * arguments at all, the type stays 0, no URL branch matches and mUrl stays null.
     */
    public static final String WEBVIEW_SHOW_TYPE = "webview_show_type";

    /**
     * Page types. Privacy and login protocol both load the privacy URL and differ only in the
     * value passed in.
     */
    public static final int USER_HELP_VIEW         = 1001;     // 帮助页面
    public static final int USER_PROTOCOL_VIEW     = 1002;     // 用户协议页面
    public static final int LOGIN_PRIVACY_VIEW     = 1003;     // 隐私协议
    public static final int LOGIN_PROTOCOL_VIEW    = 1004;     // 登录协议
    @ViewMapping(str_ID = "global_title_web_view_web", type = "id")
    private WebView mWebView;
    @ViewMapping(str_ID = "global_title_web_view_title", type = "id")
    private SdkHeadTitleView mHeadTitleView;
    @ViewMapping(str_ID = "global_title_web_view_progress", type = "id")
    private ProgressBar mProgressBar;
    @ViewMapping(str_ID = "global_title_web_view_retry", type = "id")
    private Button mRetryBtn;
    @ViewMapping(str_ID = "global_warm_prompt_error", type = "id")
    private ConstraintLayout mErrorView;
    /**
     * Starts as the configured URL and is overwritten by every intercepted navigation, so retry
     * reloads the most recent link rather than the start page.
     */
    private String mUrl;
    /**
     * Set by showErrorView and cleared by loadUrl. It covers everything from one load until the
     * next.
     */
    private boolean isReceiveError;
    /**
     * Page type taken from the arguments. It selects the URL, header title, link handling and
     * recorded events.
     */
    private int showHelpView;

    @Override
    protected String getLayoutId() {
        return "global_fragment_title_webview";
    }

    @Override
    protected void onInitData() {
        Bundle bundle = getArguments();
        if(bundle != null) {
            showHelpView = bundle.getInt(WEBVIEW_SHOW_TYPE, USER_HELP_VIEW);
        }
        Logger.debug(TAG + "onInitData showHelpView : " + showHelpView);

        if(showHelpView == USER_HELP_VIEW) {
            mUrl = SdkManager.getInstance().getHelpUrl() + ResourceUtil.getString(mActivity, "global_lib_html_suffix");
        } else if(showHelpView == USER_PROTOCOL_VIEW){
            mUrl = SdkManager.getInstance().getUserProtocolUrl() + ResourceUtil.getString(mActivity, "global_lib_html_suffix");
        } else if(showHelpView == LOGIN_PRIVACY_VIEW || showHelpView == LOGIN_PROTOCOL_VIEW){
            mUrl = SdkManager.getInstance().getPrivacyUrl() + ResourceUtil.getString(mActivity, "global_lib_html_suffix");
        }
        Logger.debug(TAG + "url : " + mUrl);
    }

    @Override
    protected void onInitView() {
        setViews();
    }

    @Override
    public void onBackPressed() {
        // Steps back through the WebView's history first, and leaves the screen only when there is
        // no earlier page.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private void setViews(){
        mHeadTitleView.setVisibility(View.VISIBLE);
        mHeadTitleView.setLeftVisibility(View.VISIBLE);
        mHeadTitleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavClose() {

            }

            @Override
            public void clickNavBack() {
                // The header arrow goes through onBackPressed, so it also walks web history before
                // leaving.
                onBackPressed();
            }
        });

        //跳转重试
        mRetryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the panel first, then loadUrl resets the error flag before loading the
                // latest mUrl.
                hideErrorView();
                loadUrl(mUrl);
            }
        });

        // Shows the resource title until the page's own title arrives in onReceivedTitle.
        initResourcesView(mActivity);

        WebSettings webSettings = mWebView.getSettings();

        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setUseWideViewPort(true);

        webSettings.setLoadsImagesAutomatically(true);

        mWebView.getSettings().setJavaScriptEnabled(true);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        // With caching off, every load and retry goes to the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(false);

        mWebView.requestFocus();

        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mProgressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url,favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mProgressBar.setVisibility(View.GONE);
                super.onPageFinished(view, url);
                // onPageFinished also fires after a failed load, so the error flag at this moment
                // decides whether the visit is recorded as success or failed.
                recordEvent(url);
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                int statusCode = errorResponse.getStatusCode();
                // Only main-frame 404 and 500 responses show the error panel. For example, a 404
                // for an image inside the page, or a 403 for the page itself, is only logged.
                if (request.isForMainFrame() && ((404 ==statusCode) || (500 ==statusCode))) {
                    showErrorView();
                }
                Logger.error(TAG + "statusCode : " +statusCode);
            }

            @Override
            @TargetApi(Build.VERSION_CODES.N)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Logger.debug(TAG + "shouldOverrideUrlLoading : N " + request.getUrl());
                // mUrl is updated before the branch, so retry reloads this link.
                mUrl = request.getUrl().toString();
                // Help pages use the default handling, where the superclass returns false and the
                // WebView loads the link itself. Other types load the link into this view
                // explicitly and report it handled.
                if(showHelpView == USER_HELP_VIEW){
                    return super.shouldOverrideUrlLoading(view, request);
                }else {
                    view.loadUrl(request.getUrl().toString());
                    return true;
                }
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Logger.error(TAG + "onReceivedError : " );
                // This callback shows the panel only for main-frame failures. The older overload
                // below shows it for every error it reports.
                if (request.isForMainFrame()) {
                    showErrorView();
                }
            }

            // Overload used on older platform versions, with the same help and other split as the
            // request-based version.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.debug(TAG + "shouldOverrideUrlLoading : < N " + url);
                mUrl = url;
                if(showHelpView == USER_HELP_VIEW){
                    return super.shouldOverrideUrlLoading(view, url);
                }else {
                    view.loadUrl(url);
                    return true;
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Logger.error(TAG + "onReceivedError : errorCode = " + errorCode + " description = " + description + " failingUrl = " + failingUrl);
                showErrorView();
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Drives the bar shown in onPageStarted; onPageFinished hides it.
                mProgressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Logger.debug(TAG + "onReceivedTitle : " + title);
                // After an error, the header is blanked rather than showing the failed page's
                // title.
                if(!isReceiveError)
                {
                    mHeadTitleView.setTitleText(title);
                }
                else
                {
                    mHeadTitleView.setTitleText("");
                }
            }
        });

        loadUrl(mUrl);
    }

    // 显示错误页
    private void showErrorView(){
        // Also resets the header to the resource title, replacing any title a page already set.
        mErrorView.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.GONE);
        isReceiveError = true;
        initResourcesView(mActivity);
    }

    // 隐藏错误页面
    private void hideErrorView(){
        // Leaves isReceiveError set; only loadUrl clears it.
        mErrorView.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);

    }

    private void loadUrl(String url){
        // Cleared before loading so the new page counts as successful unless an error callback
        // fires during this load.
        isReceiveError = false;
        mWebView.loadUrl(url);
    }

    // 根据状况初始化资源界面
    private void initResourcesView(Context context) {
        // Help pages get the help title; all other types share the legal title.
        if(showHelpView == USER_HELP_VIEW){
            mHeadTitleView.setTitleText(ResourceUtil.getString(context, "global_lib_help"));
        } else{
            mHeadTitleView.setTitleText(ResourceUtil.getString(context, "global_lib_law_law_article"));
        }
    }

    @Override
    protected void refreshViewForLanguageChanged(Context newContext) {
        // On a language change the header is rewritten with the resource title, replacing any web
        // page title.
        initResourcesView(newContext);
    }

    private void recordEvent(String curPageUrl) {
        // Protocol visits are recorded only for a URL different from the configured protocol URL,
        // and the result is "failed" if an error was seen since the last loadUrl.
        if(!TextUtils.isEmpty(curPageUrl) && showHelpView == USER_PROTOCOL_VIEW && !curPageUrl.equals(SdkManager.getInstance().getUserProtocolUrl())) {
            RecordManager.getInstance().recordUserProtocol(curPageUrl, isReceiveError? "failed" : "success");
        }

        // The same rule applies to both privacy and login protocol pages, compared against the
        // privacy URL.
        if(!TextUtils.isEmpty(curPageUrl) && (showHelpView == LOGIN_PRIVACY_VIEW || showHelpView == LOGIN_PROTOCOL_VIEW) && !curPageUrl.equals(SdkManager.getInstance().getPrivacyUrl())  ) {
            RecordManager.getInstance().recordPrivacy(curPageUrl, isReceiveError? "failed" : "success");
        }

        // For help, every finished page records one help event, with no URL.
        if(showHelpView == USER_HELP_VIEW) {
            RecordManager.getInstance().recordHelp();
        }
    }
}
