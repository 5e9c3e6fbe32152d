/*
 * Declares the calls a game makes on the web activity SDK: setup with a configuration (the
 * deprecated form takes no context), showing a page or survey in a web view dialog, sending
 * actions and JSON to the page, fetching activity data, pre-downloading pages, and releasing or
 * closing. The listener types are nested in ActivitySDK.
 */
package com.wellevia.global.core.web;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellevia.global.core.web.models.GameUserInfo;

import java.util.HashMap;
import java.util.List;

/**
 * The web activity SDK's public calls; ActivitySDK puts its init gate in front of ActivityImpl.
 */
public interface IActivity {

    @Deprecated
    void init(ActivityConfig config);

    void init(Context context, ActivityConfig activityConfig);

    void setUniWebView(WebView webView, WebViewClient webViewClient);

    void showWebViewWithUrl(Activity activity, String url);

    void nativeToJs(String action, String jsonStr);

    void nativeToJs(String action);

    void nativeToJsUseJSON(String action, HashMap<String, Object> finishMap);

    /**
     * The listener is called with the page's answer to this action.
     */
    void nativeToJs(String action, ActivitySDK.OnJsResponseListener onJsResponseListener);

    String sdkVersion();

    void release();

    void close();

    void setGameUserInfo(Context context, GameUserInfo gameUserInfo);

    void showSurveyUrl(Activity activity, String url, ActivitySDK.OnWebCloseListener onWebCloseListener, ActivitySDK.OnSurveyFinishListener onSurveyFinishListener);

    /**
     * The result comes back through the listener, not as a return value; async and isAllServer are
     * passed on as given.
     */
    void getActivityData(Context activity, String location, String userId, HashMap<String, String> settings, boolean async, boolean isAllServer, ActivitySDK.OnActivityDataListener onActivityDataListener);

    void bindUniWebViewToBridge();

    void preDownloadHtmlResource(Context activity, List<String> htmlUrlList);
}
