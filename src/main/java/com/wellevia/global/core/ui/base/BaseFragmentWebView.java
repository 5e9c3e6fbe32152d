/*
 * Hosts a WebView whose URL, header title and navbar flag are read from the fragment arguments in
 * onInitData, while onInitView configures the views and starts loading mUrl. The WebViewClient
 * toggles the progress bar and switches to an error layout on main-frame failures. The retry
 * button hides that layout and reloads mUrl, which link navigation also overwrites. The
 * WebChromeClient reports progress, sets the header title, and routes file-chooser requests to a
 * system picker whose result comes back through onActivityResult. Back presses walk the WebView
 * history first and only then notify WebViewProxyActivity's callback and close.
 */
package com.wellevia.global.core.ui.base;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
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

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.core.ui.WebViewProxyActivity;

import java.util.List;

public class BaseFragmentWebView extends BaseLanguageFragment {

    public static final String TAG = "---BaseFragmentWebView---";

    /**
     * Argument keys read by onInitData: the URL to load, the header title, and whether the header
     * bar is shown. The flag reads as false when it is absent.
     */
    public static final String EXTRA_WEBVIEW_URL = "webview_url";

    public static final String EXTRA_TITLE = "webview_title";

    public static final String EXTRA_SHOW_NAVBAR = "webview_showNavbar";

    /**
     * 标题最大长度
     */
    private static final int TITLE_MAX_LENGTH = 10;

    /**
     * The current URL. It is set from the arguments, replaced by every URL passed to
     * shouldOverrideUrlLoading, and reloaded by the retry button.
     */
    private String mUrl;

    private String mTitle;

    private List<String> titles = null;

    /**
     * Set by showErrorView and cleared by loadUrl. While it is true, titles from onReceivedTitle
     * are blanked instead of shown.
     */
    private boolean isReceiveError;

    private boolean isShowNavbar;

    /**
     * The pending file-chooser callback from onShowFileChooser. It is held until onActivityResult
     * delivers a pick or a cancel, then cleared so it is answered only once.
     */
    private ValueCallback<Uri[]> uploadFiles;

    /**
     * The layout ids for these views are given by name in the ViewMapping annotations.
     */
    @ViewMapping(str_ID = "global_base_web_view_web", type = "id")
    private WebView mWebView;

    @ViewMapping(str_ID = "global_base_web_view_progress", type = "id")
    private ProgressBar mProgressBar;

    @ViewMapping(str_ID = "global_base_web_view_title", type = "id")
    private SdkHeadTitleView mHeadTitleView;

    @ViewMapping(str_ID = "global_base_prompt_error", type = "id")
    private ConstraintLayout mErrorView;

    @ViewMapping(str_ID = "global_base_web_view_retry", type = "id")
    private Button mRetryBtn;

    /**
     * 页面加载回调处理
     */
    private WebViewClient mWebViewClient = new WebViewClient() {

        /**
         * 旧版URL重定向回调
         * @param view
         * @param url
         * @return
         */
        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.info("---BaseFragmentWebView---shouldOverrideUrlLoading : < N " + url);
            // Both overloads record the requested URL in mUrl before deciding, so shouldOverride
            // and a later retry work on it.
            mUrl = url;
            return shouldOverride();
        }

        /**
         * 新版URL重定向回调
         * @param view
         * @param request
         * @return
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            LogUtils.info("---BaseFragmentWebView---shouldOverrideUrlLoading : N " + request.getUrl());
            mUrl = request.getUrl().toString();
            return shouldOverride();
        }

        /**
         * 判断请求是否为非Http(url) or 执行loadUrl重定向
         * 返回true,拦截，不执行WebView本身加载；false则执行WebView本身加载
         * @return
         */
        private boolean shouldOverride() {
            WebView.HitTestResult hit = mWebView.getHitTestResult();
            if (hit == null) {
                return false;
            }
            final int type = hit.getType();
            //非http链接
            if (!mUrl.startsWith("http")) {
                return true;
            }
            if (type != WebView.HitTestResult.UNKNOWN_TYPE) {
                mWebView.clearFocus();
                mWebView.loadUrl(mUrl);
                return true;
            }
            return false;
        }

        /**
         * WebViewClient 请求开始时的回调
         *
         * @param view
         * @param url
         * @param favicon
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The progress bar stays visible from page start until onPageFinished hides it.
            mProgressBar.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }

        /**
         * WebViewClient 请求结束后的回调
         *
         * @param view
         * @param url
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            mProgressBar.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }

        /**
         * WebViewClient 请求出错后的回调，主框架出错时显示错误界面
         *
         * @param view
         * @param request
         * @param error
         */
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request,
                                    WebResourceError error) {
            super.onReceivedError(view, request, error);
            LogUtils.error(TAG + "onReceivedError : ");
            // Failures of sub-resources, such as a missing image, leave the page visible. Only a
            // main-frame failure swaps in the error layout.
            if (request.isForMainFrame()) {
                showErrorView();
            }
        }

        /**
         * WebViewClient 请求出错后的回调（旧版）
         *
         * @param view
         * @param errorCode
         * @param description
         * @param failingUrl
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            LogUtils.error(TAG + "onReceivedError : " + "errorCode = " + errorCode
                    + " description = " + description + " failingUrl = " + failingUrl);
            // The legacy callback carries no frame information, so every error it reports shows
            // the error view.
            showErrorView();
        }



        /**
         * HTTP错误回调，404或500时显示错误界面
         * @param view
         * @param request
         * @param errorResponse
         */
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                        WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            int statusCode = errorResponse.getStatusCode();
            // Only 404 and 500 on the main frame show the error view. Other statuses, such as 403
            // or 503, and sub-resource errors are only logged.
            if (request.isForMainFrame() && (404 == statusCode || 500 == statusCode)) {
                showErrorView();
            }
            LogUtils.error(TAG + "statusCode : " + statusCode);
        }

    };

    /**
     * 自定义浏览器辅助器
     */
    private WebChromeClient webChromeClient = new WebChromeClient() {

        /**
         * 页面加载进度回调
         * @param view
         * @param newProgress
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // newProgress runs from 0 to 100 and is copied straight to the bar.
            mProgressBar.setProgress(newProgress);
            super.onProgressChanged(view, newProgress);
        }

        /**
         * 显示导航栏且未出错时使用页面的title，否则清空标题
         *
         * @param view
         * @param title
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            LogUtils.info(TAG + "onReceivedTitle : " + title);
            // Because showErrorView sets isReceiveError, a title that arrives for a failed load is
            // blanked rather than shown.
            if (isShowNavbar && !isReceiveError) {
                mHeadTitleView.setTitleText(title);
            } else {
                mHeadTitleView.setTitleText("");
            }
        }

        /**
         * 打开文件选择器
         *
         * @param webView
         * @param valueCallback
         * @param fileChooserParams
         * @return
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback,
                                         FileChooserParams fileChooserParams) {
            // Returning true tells the WebView the callback will be answered. The answer comes
            // from onActivityResult, matched by request code 0.
            uploadFiles = valueCallback;
            openFileChooseProcess();
            return true;
        }
    };

    @Override
    protected String getLayoutId() {
        return "global_fragment_base_webview";
    }

    @Override
    protected void refreshViewForLanguageChanged(Context newContext) {
    }

    @Override
    protected void onInitData() {
        // Without arguments, mUrl stays null and the header stays hidden.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mUrl = bundle.getString(EXTRA_WEBVIEW_URL);
            isShowNavbar = bundle.getBoolean(EXTRA_SHOW_NAVBAR);
            mTitle = bundle.getString(EXTRA_TITLE);
        }
        LogUtils.info(TAG + "url : " + mUrl);
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        setViews();
    }

    /**
     * 返回文件选择结果
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful result with request code 0 hands the page a one-element array holding the
        // picked URI, or null if the intent has no data. A cancel, whatever the request code,
        // passes null so the page's input can request a chooser again. Other result codes leave
        // the callback pending.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0) {
                if (uploadFiles != null) {
                    Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                    uploadFiles.onReceiveValue(new Uri[]{result});
                    uploadFiles = null;
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (uploadFiles != null) {
                uploadFiles.onReceiveValue(null);
                uploadFiles = null;
            }
        }
    }

    /**
     * 页面导航栈处理
     */
    @Override
    public void onBackPressed() {
        // Pages in the WebView history are popped first. Only when none remain is the proxy
        // callback notified and the fragment's own back handling run.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            if (WebViewProxyActivity.webViewProxyCallback != null) {
                WebViewProxyActivity.webViewProxyCallback.onWebViewClose();
            }
            super.onBackPressed();
        }
    }

    /**
     * 销毁时释放WebView
     */
    @Override
    public void onDestroy() {
        // Stops loading, detaches child views and destroys the WebView before the fragment goes.
        // Nulling the field makes a repeated call skip this block.
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
        if (titles != null) {
            titles.clear();
            titles = null;
        }
        super.onDestroy();
    }

    /**
     * 加载Url，先重置错误标记isReceiveError
     * @param url
     */
    private void loadUrl(String url) {
        // Clearing the flag first lets the reloaded page's title show again.
        isReceiveError = false;
        mWebView.loadUrl(url);
    }

    /**
     * 显示错误界面
     */
    private void showErrorView() {
        // Hides the WebView behind the error layout and blanks the header title when the header is
        // in use.
        mErrorView.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.GONE);
        isReceiveError = true;
        if (isShowNavbar) {
            mHeadTitleView.setTitleText("");
        }
    }

    /**
     * 隐藏错误界面
     */
    private void hideErrorView() {
        mErrorView.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);
    }

    /**
     * 设置控制
     */
    private void setViews() {
        // The header is shown only when the navbar flag is set. The argument title is applied only
        // if it is non-empty, and page titles from onReceivedTitle replace it later.
        if (isShowNavbar) {
            if (!TextUtils.isEmpty(mTitle)) {
                mHeadTitleView.setTitleText(mTitle);
            }
            mHeadTitleView.setVisibility(View.VISIBLE);
            mHeadTitleView.setLeftVisibility(View.VISIBLE);
            mHeadTitleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
                @Override
                public void clickNavBack() {
                    // The back arrow follows the same history-first path as the system back key.
                    onBackPressed();
                }

                @Override
                public void clickNavClose() {
                    // Close only notifies the proxy callback. It does not touch the WebView
                    // history.
                    if (WebViewProxyActivity.webViewProxyCallback != null) {
                        WebViewProxyActivity.webViewProxyCallback.onWebViewClose();
                    }
                }
            });
        } else {
            mHeadTitleView.setVisibility(View.GONE);
        }

        mRetryBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry hides the error layout before reloading mUrl, the last URL recorded, which
                // may differ from the one first loaded.
                hideErrorView();
                loadUrl(mUrl);
            }
        });

        WebSettings settings = mWebView.getSettings();

        // 是否支持缩放
        settings.setSupportZoom(false);
        // 是否显示内置缩放控件
        settings.setBuiltInZoomControls(false);
        //缩放至屏幕的大小
        settings.setLoadWithOverviewMode(true);
        //将图片调整到适合WebView的大小
        settings.setUseWideViewPort(true);
        //设置自动加载图片
        settings.setLoadsImagesAutomatically(true);
        // 启用JavaScript
        mWebView.getSettings().setJavaScriptEnabled(true);
        // 设置布局算法
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Passwords and form data are not saved, the HTTP cache is bypassed, and DOM storage is
        // off, so each load fetches fresh content and pages get no localStorage.
        settings.setSavePassword(false);
        settings.setSaveFormData(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(false);

        mWebView.requestFocus();
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        //webSetting允许加载Https和Http资源
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // The clients and the download listener are attached before the first loadUrl, so the
        // initial page's events reach them.
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(webChromeClient);
        mWebView.setDownloadListener(new DownloadListener() {
            /**
             * WebView中点击链接下载图片或资源时回调
             * @param url 下载地址
             * @param userAgent 浏览器UA
             * @param contentDisposition 文件描述
             * @param mimetype 文件类型
             * @param contentLength 文件大小
             */
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                //通过隐式意图调用系统浏览器下载
                Uri uri = Uri.parse(url);
                // Downloads are handed to another app through ACTION_VIEW; if no activity handles
                // the URI, the failure is logged.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    LogUtils.error(TAG + "onDownloadStart : no activity for " + url);
                }
            }
        });
        // Starts the first load through loadUrl, which also resets the error flag.
        loadUrl(mUrl);
    }

    /**
     * 打开文件选择器处理上传文件
     */
    private void openFileChooseProcess() {
        // Accepts any openable file type and shows a system chooser with an empty title. Request
        // code 0 is what onActivityResult matches.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        startActivityForResult(Intent.createChooser(intent, ""), 0);
    }

}
