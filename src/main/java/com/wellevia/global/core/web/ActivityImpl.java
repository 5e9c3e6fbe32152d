/*
 * Implements IActivity around one ActivityConfig that init stores and every later call reads. The
 * show calls set its survey fields and open an ActivityDialog with it, getActivityData posts to
 * its url, and release clears it. Messages to the page are built as {funcname, data} JSON and go
 * to the open dialog through WebViewBridgeManager, or else to a JsBridge on the game's own web
 * view. The game's view and client, kept by setUniWebView, only come into play once
 * bindUniWebViewToBridge wraps the client in BridgedClient.
 */
package com.wellevia.global.core.web;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.core.web.data.GameUserInfoStore;
import com.wellevia.global.core.web.dialog.DialogManager;
import com.wellevia.global.core.web.fragment.ActivityDialog;
import com.wellevia.global.core.web.jsbridge.JsBridge;
import com.wellevia.global.core.web.jsbridge.JsBridgeImpl;
import com.wellevia.global.core.web.jsbridge.WebViewBridgeManager;
import com.wellevia.global.core.web.models.GameUserInfo;
import com.wellevia.global.core.web.models.GameUserInfoHolder;
import com.wellevia.global.core.web.net.FairyHttpEngine;
import com.wellevia.global.core.web.net.ResponseCallback;
import com.wellevia.global.core.web.offline.OfflineManager;
import com.wellevia.global.core.web.util.DisplayUtil;
import com.wellevia.global.core.web.utils.DomainChecker;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The web activity SDK's work behind ActivitySDK: opens pages in an ActivityDialog, sends native
 * messages to the page that is open (or to the game's own bridged web view), stores the game user
 * and asks the activity server for activity data.
 */
public class ActivityImpl implements IActivity {

    private static final String SDK_VERSION = "2.31.0";

    /**
     * Set by init, read by every show and data call, and null again after release. Each dialog
     * gets this same object, so its survey fields always hold the last show call's values.
     */
    private ActivityConfig config;
    private WebView uniWebView;
    private WebViewClient uniWebViewClient;
    /**
     * The bridge on the game's web view; each bind replaces it and release clears it. sendToPage
     * uses it only when no dialog is open.
     */
    private JsBridge uniBridge;

    @Deprecated
    @Override
    public void init(ActivityConfig config) {
        this.config = config;
    }

    @Override
    public void init(Context context, ActivityConfig activityConfig) {
        this.config = activityConfig;
    }

    /**
     * Keeps the game's own web view and client for bindUniWebViewToBridge.
     */
    @Override
    public void setUniWebView(WebView webView, WebViewClient webViewClient) {
        // Only stored here; nothing is bound until bindUniWebViewToBridge, so calling this again
        // before binding just replaces the pair.
        this.uniWebView = webView;
        this.uniWebViewClient = webViewClient;
    }

    @Override
    public void showWebViewWithUrl(Activity activity, String url) {
        if (config == null) {
            LogUtils.error("ActivityImpl showWebViewWithUrl: no ActivityConfig");
            return;
        }
        // The config is shared with earlier dialogs, so the survey flag and listeners of a
        // previous showSurveyUrl are cleared, or a plain page would report to them.
        config.isSurvey = false;
        config.mOnSurveyCloseListener = null;
        config.mOnSurveyFinishListener = null;
        showDialog(activity, url);
    }

    /**
     * Opens a survey page: it gets the game user's ids, and the listeners learn when it closes
     * and when the page reports the survey finished.
     */
    @Override
    public void showSurveyUrl(Activity activity, String url, ActivitySDK.OnWebCloseListener onWebCloseListener, ActivitySDK.OnSurveyFinishListener onSurveyFinishListener) {
        if (config == null) {
            LogUtils.error("ActivityImpl showSurveyUrl: no ActivityConfig");
            return;
        }
        // The survey listeners reach the dialog only through the config.
        config.isSurvey = true;
        config.mOnSurveyCloseListener = onWebCloseListener;
        config.mOnSurveyFinishListener = onSurveyFinishListener;
        showDialog(activity, url);
    }

    private void showDialog(Activity activity, String url) {
        // Display metrics are set up from this activity before the dialog is built.
        DisplayUtil.getInstance().init(activity);
        ActivityDialog dialog = ActivityDialog.newInstance(url);
        dialog.setConfig(config);
        // Uses the platform FragmentManager under a fixed tag.
        dialog.show(activity.getFragmentManager(), "ActivityDialog");
    }

    /**
     * Sends {"funcname": action, "data": json} to the page; jsonStr that is not JSON goes as text.
     */
    @Override
    public void nativeToJs(String action, String jsonStr) {
        Object data = jsonStr;
        // A null jsonStr leaves data null, and buildMessage then leaves out the data key.
        if (jsonStr != null) {
            try {
                // nextValue turns object or array text into a JSONObject or JSONArray, so it is
                // nested and not sent as a quoted string: "{\"a\":1}" gives
                // {"funcname":action,"data":{"a":1}}.
                data = new JSONTokener(jsonStr).nextValue();
            } catch (JSONException e) {
                data = jsonStr;
            }
        }
        sendToPage(buildMessage(action, data), null);
    }

    @Override
    public void nativeToJs(String action) {
        sendToPage(buildMessage(action, null), null);
    }

    @Override
    public void nativeToJsUseJSON(String action, HashMap<String, Object> finishMap) {
        // The map becomes a JSON object; a null map sends just the funcname.
        sendToPage(buildMessage(action, finishMap == null ? null : new JSONObject(finishMap)), null);
    }

    @Override
    public void nativeToJs(String action, ActivitySDK.OnJsResponseListener onJsResponseListener) {
        sendToPage(buildMessage(action, null), onJsResponseListener);
    }

    @Override
    public String sdkVersion() {
        return SDK_VERSION;
    }

    /**
     * Closes the open dialog and unbinds the game's web view; init has to run again afterwards.
     */
    @Override
    public void release() {
        // The dialog is closed first, while DialogManager still holds it. Once the config is
        // cleared, the show and data calls only log until init runs again.
        close();
        if (uniBridge != null) {
            uniBridge.release();
            uniBridge = null;
        }
        uniWebView = null;
        uniWebViewClient = null;
        config = null;
    }

    @Override
    public void close() {
        DialogManager.getInstance().closeDialog();
    }

    @Override
    public void setGameUserInfo(Context context, GameUserInfo gameUserInfo) {
        GameUserInfoHolder.getInstance().saveGameUserInfo(context, gameUserInfo);
    }

    /**
     * Posts the query to the activity server (config.mUrl) with the configured headers: location,
     * uid, isAllServer, the game user's roleId and serverId (only serverId is left out for all
     * servers), channelId, mediaId and the settings. The answer body goes to the listener on the
     * main thread, whatever async says; a failure gives (false, message).
     */
    @Override
    public void getActivityData(Context activity, String location, String userId, HashMap<String, String> settings, boolean async, boolean isAllServer, final ActivitySDK.OnActivityDataListener onActivityDataListener) {
        // Without a config, or with a url DomainChecker rejects, the listener gets false at once
        // and no request is made.
        if (config == null || !DomainChecker.isValidUrl(config.mUrl)) {
            LogUtils.error("ActivityImpl getActivityData: no activity server url");
            onActivityDataListener.onActivityData(false, "activity server url is not set");
            return;
        }
        FairyHttpEngine engine = new FairyHttpEngine(config.mUrl, FairyHttpEngine.HttpMethod.POST);
        if (config.mHeaderInfo != null) {
            for (Map.Entry<String, String> header : config.mHeaderInfo.entrySet()) {
                // The configured headers go on every request, ahead of the body parameters.
                engine.addHeader(header.getKey(), header.getValue());
            }
        }
        engine.addParam("location", location)
                .addParam("uid", userId)
                .addParam("isAllServer", isAllServer ? "1" : "0");
        // The stored game user adds its ids; with no stored user, roleId and serverId are both
        // left out.
        GameUserInfo user = GameUserInfoStore.getInstance().get();
        if (user != null) {
            engine.addParam("roleId", user.getRoleId());
            if (!isAllServer) {
                engine.addParam("serverId", user.getServiceId());
            }
        }
        if (config.mChannelId != null) {
            engine.addParam("channelId", config.mChannelId);
        }
        if (config.mMediaId != null) {
            engine.addParam("mediaId", config.mMediaId);
        }
        if (settings != null) {
            for (Map.Entry<String, String> setting : settings.entrySet()) {
                engine.addParam(setting.getKey(), setting.getValue());
            }
        }
        engine.enqueue(new ResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                onActivityDataListener.onActivityData(true, result);
            }

            @Override
            public void onError(Throwable throwable) {
                // String.valueOf turns a null message into "null", so the listener never gets null
                // text.
                onActivityDataListener.onActivityData(false, String.valueOf(throwable.getMessage()));
            }
        });
    }

    /**
     * Puts the JS bridge on the game's web view given to setUniWebView. The game's client still
     * gets every event; bridge messages are taken out before it sees them.
     */
    @Override
    public void bindUniWebViewToBridge() {
        if (uniWebView == null) {
            LogUtils.error("ActivityImpl bindUniWebViewToBridge: call setUniWebView first");
            return;
        }
        // A bridge from an earlier bind is released before the new one is made, so the view never
        // has two bridges.
        if (uniBridge != null) {
            uniBridge.release();
        }
        uniBridge = new JsBridgeImpl();
        uniBridge.bind(uniWebView, config);
        // JavaScript is switched on because the page side of the bridge runs as script.
        uniWebView.getSettings().setJavaScriptEnabled(true);
        // The game's client is wrapped, not replaced; if the game later calls setWebViewClient on
        // the view itself, BridgedClient is gone and the bridge gets no more events.
        uniWebView.setWebViewClient(new BridgedClient(uniBridge, uniWebViewClient));
    }

    @Override
    public void preDownloadHtmlResource(Context activity, List<String> htmlUrlList) {
        OfflineManager.getInstance().preDownload(activity, htmlUrlList);
    }

    private static String buildMessage(String action, Object data) {
        JSONObject message = new JSONObject();
        try {
            message.put("funcname", action);
            if (data != null) {
                message.put("data", data);
            }
        } catch (JSONException e) {
            // A failed put is logged, and the message is still sent with whatever it holds so far.
            LogUtils.error("ActivityImpl buildMessage: " + e);
        }
        return message.toString();
    }

    /**
     * The open dialog's page gets the message; without a dialog the game's bridged web view does.
     */
    private void sendToPage(String message, ActivitySDK.OnJsResponseListener listener) {
        // The dialog wins: with both a dialog and a bound game view, only the dialog's page gets
        // the message; with neither, the message is logged and dropped.
        if (DialogManager.getInstance().hasDialog()) {
            if (listener == null) {
                WebViewBridgeManager.getInstance().nativeToJs(message);
            } else {
                WebViewBridgeManager.getInstance().nativeToJs(message, listener);
            }
        } else if (uniBridge != null) {
            if (listener == null) {
                uniBridge.nativeToJs(message);
            } else {
                uniBridge.nativeToJs(message, listener);
            }
        } else {
            LogUtils.warn("ActivityImpl no page to send to: " + message);
        }
    }

    /**
     * Client of the game's web view: the bridge sees each event first, then the game's client.
     */
    private static class BridgedClient extends WebViewClient {
        private final JsBridge bridge;
        private final WebViewClient gameClient;

        BridgedClient(JsBridge bridge, WebViewClient gameClient) {
            this.bridge = bridge;
            // A null game client becomes a plain WebViewClient, so every event can be passed on
            // without null checks.
            this.gameClient = gameClient != null ? gameClient : new WebViewClient();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Short-circuits: when the bridge takes the url, the game's client is not asked.
            return bridge.shouldOverrideUrlLoading(view, url) || gameClient.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The platform calls this overload only from API 24 on; below that the String overload
            // handles loads, and this branch falls back to the default.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return bridge.shouldOverrideUrlLoading(view, request) || gameClient.shouldOverrideUrlLoading(view, request);
            }
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // For every page event the bridge runs first, then the game's client.
            bridge.onPageStarted(view, url, favicon);
            gameClient.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            bridge.onPageFinished(view, url);
            gameClient.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            bridge.onReceivedError(view, request, error);
            gameClient.onReceivedError(view, request, error);
        }
    }
}
