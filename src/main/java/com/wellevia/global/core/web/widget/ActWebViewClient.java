/*
 * Passes WebView page events, URL-loading decisions and errors on to the WebViewBridgeManager
 * singleton. When interception is enabled, it answers font requests from the app's assets.
 * shouldInterceptRequest considers substitution only after setIntercept has been called with "1"
 * and the manager accepts the URL. Any other value, including null, leaves every request to
 * default handling. For an accepted request, getFontInputStream extracts an asset path from the
 * URL, and the response carries a wildcard CORS header.
 */
package com.wellevia.global.core.web.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.core.web.jsbridge.WebViewBridgeManager;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 拦截到 ttf 文件，使用 asset 下的字体替换掉
 */
public class ActWebViewClient extends WebViewClient {

  public static final String INTERCEPT_KEY = "intercept";

  private static final String INTERCEPT_ENABLE = "1";

  /**
   * Null until setIntercept is called.
   */
  private String mIntercept;

  public void setIntercept(String intercept) {
    this.mIntercept = intercept;
    LogUtils.info("ActWebViewClient setIntercept mIntercept=" + this.mIntercept);
  }

  @Override
  public void onPageStarted(WebView view, String url, Bitmap favicon) {
    super.onPageStarted(view, url, favicon);
    WebViewBridgeManager.getInstance().onPageStarted(view, url, favicon);
  }

  @TargetApi(Build.VERSION_CODES.N)
  @Override
  public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
    // The bridge decides first. If it declines, the default handling decides.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      return WebViewBridgeManager.getInstance().shouldOverrideUrlLoading(view, request)
          || super.shouldOverrideUrlLoading(view, request);
    }
    return super.shouldOverrideUrlLoading(view, request);
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    boolean result = false;
    LogUtils.info("url = " + url);
    // An empty URL returns false, so the WebView handles it itself.
    if (TextUtils.isEmpty(url)) {
      return result;
    }
    // On API 24 and above, a URL with any other scheme, such as "tel:123", is claimed by returning
    // true and never reaches the bridge, so the WebView does not load it. http, https, file and yy
    // URLs go to the bridge first. Below API 24, every non-empty URL goes to the bridge.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !url.startsWith("http://")
        && !url.startsWith("https://")
        && !url.startsWith("file:///")
        && !url.startsWith("yy://")) {
      //android原生拦截
      LogUtils.info("shouldOverrideUrlLoading, url = " + url);
      //需要拦截
      result = true;
    } else {
      result = WebViewBridgeManager.getInstance().shouldOverrideUrlLoading(view, url)
          || super.shouldOverrideUrlLoading(view, url);
    }
    return result;
  }

  @Override
  public void onPageFinished(WebView view, String url) {
    super.onPageFinished(view, url);
    LogUtils.info("ActWebViewClient onPageFinished url=" + url);
    WebViewBridgeManager.getInstance().onPageFinished(view, url);
  }

  @TargetApi(Build.VERSION_CODES.M)
  @Override
  public void onReceivedHttpError(WebView view, WebResourceRequest request,
      WebResourceResponse errorResponse) {
    super.onReceivedHttpError(view, request, errorResponse);
  }

  /**
   * 报错的处理
   */
  @TargetApi(Build.VERSION_CODES.M)
  @Override
  public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
    super.onReceivedError(view, request, error);

    // getErrorCode and getDescription need API 23, so this logging runs only there. The bridge is
    // notified on every call.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      //错误码
      int code = error.getErrorCode();
      //出错URL
      String urlPath = request.getUrl().toString();
      LogUtils.error("code = " + code);
      LogUtils.error("description = " + error.getDescription());
      LogUtils.error("url = " + urlPath);
    }
    //通知逻辑层报错
    WebViewBridgeManager.getInstance().onReceivedError(view, request, error);
  }

  @Override
  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    super.onReceivedError(view, errorCode, description, failingUrl);
    LogUtils.error("onReceivedError Deprecated code = " + errorCode);
    LogUtils.error("onReceivedError Deprecated description = " + description);
    LogUtils.error("onReceivedError Deprecated failingUrl = " + failingUrl);
  }

  /**
   * 开启拦截时，用 asset 下的字体响应字体请求
   */
  @SuppressLint("NewApi")
  @Override
  public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
    WebResourceResponse response = null;
    LogUtils.info("shouldInterceptRequest mIntercept=" + mIntercept + " url = " + url);
    // Calling equals on the constant avoids a null dereference before setIntercept is called. The
    // bridge is asked only when interception is enabled.
    if (INTERCEPT_ENABLE.equals(mIntercept) && WebViewBridgeManager.getInstance()
        .shouldInterceptRequest(view, url)) {
      try {
        response = new WebResourceResponse("application/octet-stream", "UTF-8",
            getFontInputStream(view.getContext(), url));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          Map<String, String> headers = new HashMap<>();
          // A wildcard origin lets pages from any origin use the font. setResponseHeaders needs
          // API 21.
          headers.put("access-control-allow-origin", "*");
          response.setResponseHeaders(headers);
        }
      } catch (Exception e2) {
        e2.printStackTrace();
        response = null;
      }
    }

    // Falls back to super when interception is off, the bridge declined, or building the response
    // threw.
    if (response == null) {
      response = super.shouldInterceptRequest(view, url);
    }
    return response;
  }

  /**
   * 优先用传入的字体
   */
  public InputStream getFontInputStream(final Context context, final String url) {
    if (TextUtils.isEmpty(url)) {
      return null;
    }
    InputStream inputStream = null;
    LogUtils.info("wp_log_consolefont load url:" + url);
    if (url.contains("wmwebsources/font/") && url.contains(".ttf")) {
      String filePath = url.substring(url.indexOf("wmwebsources/font/") + 18, url.indexOf(".ttf")
          + 4);
      try {
        if (!TextUtils.isEmpty(filePath)) {
          LogUtils.info("wp_log_consolefont filePath:" + url);
          // A missing asset throws IOException, which is logged here, and null is returned.
          inputStream = context.getAssets().open(filePath);
          inputStream = new BufferedInputStream(inputStream);
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return inputStream;
  }
}
