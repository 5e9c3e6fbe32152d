/*
 * Concrete browser that styles its bar from the page URL's barStyle parameter, detects failed
 * loads and reports close, exit and background changes to an optional BrowerListener. loadUrl
 * applies the style, stores the URL, then either loads it or, when offline, hides the bar and
 * shows the error screen. The clients installed in initFinish call loadUrlException on page-level
 * failures, which sets isLoadException. onPageFinished reveals the page after 200 ms only if that
 * flag is still clear. Bar actions such as back, forward and reload clear the flag before
 * navigating.
 */
package com.tortatix.activity.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.brimemex.tool.console.log.PLog;
import com.tortatix.activity.image.ImageCallback;
import com.tortatix.activity.image.ImageLoader;
import com.tortatix.activity.manager.ResourceHelper;
import com.tortatix.activity.models.BarStyle;
import com.tortatix.activity.utils.StyleDecoder;
import com.tortatix.activity.utils.WebUtils;

public class Brower extends com.tortatix.activity.widget.AbstractBrower {
    /**
     * Set by loadUrlException and cleared before each new navigation. It is read by the delayed
     * check in onPageFinished.
     */
    private boolean isLoadException = false;
    private BrowerListener mOnBrowerListener;
    private String mUrl;

    public Brower(Context context) {
        this(context, null);
    }

    public Brower(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public Brower(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A missing barStyle parameter falls back to the fixed default value. A literal "null" also
     * uses the default but first shows the bad-parameter toast. If decoding fails, only a default
     * top bar is applied and the rest of the style is skipped.
     */
    private void parseBarStyle(String url) {
        String barStyle = WebUtils.getUrlParam(url, "barStyle");
        PLog.d("barStyle = " + barStyle);
        if (TextUtils.isEmpty(barStyle)) {
            barStyle = "e30=";
        }
        if ("null".equals(barStyle)) {
            barStyle = "e30=";
            showErrorParams();
        }

        String styleJson;
        try {
            styleJson = StyleDecoder.decode(barStyle);
        } catch (Exception e) {
            PLog.e(e.getMessage());
            showErrorParams();
            setNavDefault();
            return;
        }

        PLog.d("styleJson = " + styleJson);
        BarStyle style = new BarStyle(styleJson);
        // A style whose JSON did not parse only shows the toast; the getters below are still
        // applied.
        if (style.getParsedJson() == null) {
            showErrorParams();
        }
        PLog.d("style = " + style.toString());
        // nav位置
        setNavPos(parseDirection(style.getDirection()));
        // nav背景
        setNavBackground(style.getNavBackgroundColor());
        // nav图标
        setNavImage(-1, style.getNavBackgroundImage());
        // Tags 0 to 4 are close, back, front, reload and refresh, the same numbering
        // setNavVisibility uses below.
        setNavImage(0, style.getCloseIcon());
        setNavImage(1, style.getBackIcon());
        setNavImage(2, style.getFrontIcon());
        setNavImage(3, style.getReloadIcon());
        setNavImage(4, style.getRefreshIcon());
        // 是否显示nav
        setNavVisibility("1".equals(style.getShowNav()), -1);
        setNavVisibility("1".equals(style.getShowFront()), 2);
        setNavVisibility("1".equals(style.getShowReload()), 3);
        setNavVisibility("1".equals(style.getShowClose()), 0);
        setNavVisibility("1".equals(style.getShowBack()), 1);
        setNavVisibility("1".equals(style.getShowRefresh()), 4);
        // 进度条颜色
        setNavProgressColor(style.getProgressColor());
        // webview背景颜色
        setWebBackground(style.getWebBackgroundColor());
    }

    /**
     * Case-insensitive, so "LEFT" becomes "left"; null or any other value becomes "top".
     */
    private String parseDirection(String direction) {
        if ("top".equalsIgnoreCase(direction)) {
            return "top";
        } else if ("bottom".equalsIgnoreCase(direction)) {
            return "bottom";
        } else if ("left".equalsIgnoreCase(direction)) {
            return "left";
        } else if ("right".equalsIgnoreCase(direction)) {
            return "right";
        } else {
            return "top";
        }
    }

    /**
     * Does nothing until loadUrl has stored a non-empty URL. The posted task runs later on the UI
     * thread. Offline, it shows the error screen; with a current history entry, it reloads that
     * entry; otherwise, as after a first load that never committed, it loads mUrl again.
     */
    private void reload() {
        if (!TextUtils.isEmpty(mUrl)) {
            post(new Runnable() {
                @Override
                public void run() {
                    isLoadException = false;
                    PLog.d("currentUrl is null: " + TextUtils.isEmpty(getCurrentUrl()));
                    if (!WebUtils.isNetworkAvailable(getContext())) {
                        showErrorImage(-1);
                    } else if (!TextUtils.isEmpty(getCurrentUrl())) {
                        Brower.super.goReload();
                    } else if (!TextUtils.isEmpty(mUrl)) {
                        // Calls this class's loadUrl, so the style is parsed again and the network
                        // is checked again.
                        Brower.this.loadUrl(mUrl);
                    }
                }
            });

        }
    }

    /**
     * Fetches the icon only for a valid URL while the network is available; otherwise the bar
     * keeps its current image. A loaded bitmap is posted so the view is changed on the UI thread,
     * and failures are only logged.
     */
    private void setNavImage(final int tag, final String url) {
        PLog.d("tag = " + tag + ", url = " + url);
        if (WebUtils.isValidUrl(url) && WebUtils.isNetworkAvailable(getContext())) {
            ImageLoader.load(url, new ImageCallback<Bitmap>() {
                @Override
                public void onSuccess(final Bitmap bitmap) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            Brower.super.setNavImage(tag, bitmap);
                        }
                    });
                }

                @Override
                public void onError(Throwable throwable) {
                    PLog.e("onError: url = " + url + ", throwable = " + throwable.toString());
                }
            });
        }
    }

    /**
     * Page console messages, alerts and confirms are logged and then given the default handling;
     * load progress drives the bar's progress indicator.
     */
    private void setWebChromeClient() {
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                PLog.d("[" + consoleMessage.messageLevel().name() + ":" + consoleMessage.sourceId() + "(" + consoleMessage.lineNumber() + ")]"
                        + consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                PLog.d("url: " + url + ", message: " + message);
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                PLog.d("url: " + url + ", message: " + message);
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                PLog.v("progress: " + newProgress);
                setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The request-based onReceivedError overload below is annotated for API 23, so on
                // older versions a failed page is detected from its title. Any title containing
                // "404", "500" or "Error", or equal to one fixed page-not-found title, counts as a
                // failure.
                if (Build.VERSION.SDK_INT < 23) {
                    PLog.e("title = " + title);
                    if (title.contains("404") || title.contains("500") || title.contains("Error") || title.equals("找不到网页")) {
                        loadUrlException();
                    }
                }
            }
        });
    }

    private void setWebViewClient() {
        mWebView.setWebViewClient(new WMWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Starts the delayed check that decides whether the page or the error screen stays
                // visible.
                Brower.this.onPageFinished();
            }

            @Override
            @RequiresApi(api = 23)
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                int errorCode = error.getErrorCode();
                String url = request.getUrl().toString();
                // Only URLs that WebUtils.isPageUrl accepts affect the error screen; failed
                // sub-resources are ignored.
                if (!WebUtils.isPageUrl(url)) {
                    return;
                }
                // 跳过"https://__bridge_loaded__/"的域名解析错误
                if (errorCode == WebViewClient.ERROR_HOST_LOOKUP && !"https://__bridge_loaded__/".equals(url)
                        || errorCode == WebViewClient.ERROR_CONNECT
                        || errorCode == WebViewClient.ERROR_TIMEOUT
                        || errorCode == WebViewClient.ERROR_PROXY_AUTHENTICATION) {
                    // Because && binds tighter than ||, the bridge-URL exception covers only host
                    // lookup errors; connect, timeout and proxy-auth errors always count as
                    // failures.
                    loadUrlException();
                }
            }

            @Override
            @RequiresApi(api = 21)
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                int statusCode = errorResponse.getStatusCode();
                // Integer division gives the status class, and only classes above 3 count as
                // failures. Example: 404 / 100 = 4 flags an error, while 302 / 100 = 3 is ignored.
                int errorType = statusCode / 100;
                PLog.e("statusCode == " + statusCode);
                if (errorType > 3) {
                    String url = request.getUrl().toString();
                    PLog.e("url = " + url);
                    if (!WebUtils.isPageUrl(url)) {
                        return;
                    }
                    loadUrlException();
                }
            }
        });
    }

    private void showErrorParams() {
        Toast.makeText(getContext(), ResourceHelper.getString(getContext(), "pw_act_error_param"), Toast.LENGTH_SHORT).show();
    }

    /**
     * Called from the superclass constructor, so both clients are installed before any loadUrl.
     */
    @Override
    void initFinish() {
        setWebViewClient();
        setWebChromeClient();
    }

    @Override
    public void loadUrl(String url) {
        // The style is applied only for a non-empty URL; an empty URL is still stored and passed
        // on.
        if (!TextUtils.isEmpty(url)) {
            parseBarStyle(url);
        }
        mUrl = url;
        boolean isNetOk = WebUtils.isNetworkAvailable(getContext());
        PLog.d("url = " + url + ", isNetOk = " + isNetOk);
        if (isNetOk) {
            isLoadException = false;
            super.loadUrl(url);
        } else {
            // Offline, the bar is hidden and the flag is set, so a later onPageFinished does not
            // reveal the page.
            setNavVisibility(false, -1);
            loadUrlException();
        }
    }

    /**
     * Public, so outside callers can force the error screen; the flag stops onPageFinished from
     * revealing the page afterwards.
     */
    public void loadUrlException() {
        isLoadException = true;
        super.showErrorImage(-1);
    }

    @Override
    public boolean onBack() {
        // Clears the flag so the page can be shown again after going back; returns false when
        // there is no history.
        isLoadException = false;
        return goBack();
    }

    /**
     * Does nothing when no listener is set.
     */
    public void onClose() {
        if (mOnBrowerListener != null) {
            mOnBrowerListener.onClose2();
        }
    }

    @Override
    public void onErrorClose() {
        onClose();
    }

    @Override
    public void onFront() {
        isLoadException = false;
        goForward();
    }

    @Override
    public void onNavClose() {
        onClose();
    }

    @Override
    public void onOutBrower() {
        if (mOnBrowerListener != null) {
            mOnBrowerListener.onOutBrower2(getCurrentUrl());
        }
    }

    public void onPageFinished() {
        PLog.d("isLoadException = " + isLoadException);
        // After 200 ms the page is revealed only if no failure has been flagged, so an error
        // reported within that window keeps the error screen.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isLoadException) {
                    Brower.super.loadCorret();
                }
            }
        }, 200);

    }

    @Override
    public void onRefresh() {
        PLog.d("onRefresh: " + mUrl);
        // Refresh and reload share the same path through reload().
        reload();
    }

    @Override
    public void onReload() {
        PLog.d("onReload: " + mUrl);
        reload();
    }

    /**
     * May be null; every use of the listener checks for null first.
     */
    public void setOnBrowerListener(BrowerListener onBrowerListener) {
        this.mOnBrowerListener = onBrowerListener;
    }

    @Override
    protected void setWebBackground(String color) {
        // The listener is told even when the superclass ignored an empty or invalid color.
        super.setWebBackground(color);
        if (mOnBrowerListener != null) {
            mOnBrowerListener.onWebBackgroundChanged(color);
        }
    }

    /**
     * Receives close requests from the bar or error screen, the current URL on exit, and the raw
     * web background color string.
     */
    public interface BrowerListener {
        void onClose2();

        void onOutBrower2(String str);

        void onWebBackgroundChanged(String color);
    }
}
