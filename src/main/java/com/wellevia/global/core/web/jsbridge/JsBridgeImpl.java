package com.wellevia.global.core.web.jsbridge;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.core.web.ActivityConfig;
import com.wellevia.global.core.web.ActivitySDK;
import com.wellevia.global.core.web.callback.ResultCallBack;
import com.wellevia.global.core.web.common.WebSessionManager;
import com.wellevia.global.core.web.dialog.DialogManager;
import com.wellevia.global.core.web.models.BaseInfo;
import com.wellevia.global.core.web.models.GameUserInfoHolder;
import com.wellevia.global.core.web.utils.DomainChecker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * JsBridge speaking the WebViewJavascriptBridge protocol of the activity pages. A page with
 * messages loads "yy://__QUEUE_MESSAGE__/"; the bridge then fetches the queue, which comes back as
 * "yy://return/_fetchQueue/" plus the URL-encoded JSON array. A message is either an answer
 * ({"responseId","responseData"}) to a native call, or a call ({"data","callbackId"}) whose data
 * is a JSON object with "funcname". "close" closes the dialog, "getUserInfo" is answered with the
 * game user (GameUserInfoHolder), "surveyFinish" ({"surveyId", "data"}) reports a finished survey,
 * and every other call goes to the game's OnJsActionListener, whose answer is sent back to the
 * page's callback. Calls from a page outside the secure domains are refused.
 */
public class JsBridgeImpl implements JsBridge {

    private static final String SCHEME = "yy://";
    private static final String FETCH_QUEUE = "yy://return/_fetchQueue/";
    /**
     * Loading this javascript: URL asks the page to hand over its queue, which returns through
     * shouldOverrideUrlLoading as a FETCH_QUEUE URL.
     */
    private static final String JS_FETCH_QUEUE = "javascript:WebViewJavascriptBridge._fetchQueue();";
    /**
     * %s receives a quoted JS string, not a raw object.
     */
    private static final String JS_HANDLE_MESSAGE = "WebViewJavascriptBridge._handleMessageFromNative(%s);";

    private WebView webView;
    private ActivityConfig config;
    private OnLoadListener onLoadListener;
    /**
     * Counts calls sent with a listener; the count goes into each callback id.
     */
    private long callbackCount = 0;

    /**
     * Messages sent before the page finished loading; its bridge script cannot take them yet.
     */
    private List<JSONObject> startupMessages = new ArrayList<>();

    @Override
    public void bind(WebView webView, ActivityConfig config) {
        this.webView = webView;
        this.config = config;
    }

    @Override
    public void release() {
        // With webView null, later dispatches drop their messages with a warning.
        webView = null;
        config = null;
        onLoadListener = null;
        synchronized (this) {
            // An empty list, not null, so messages sent after release are held until a page
            // finishes loading instead of being dropped at once.
            startupMessages = new ArrayList<>();
        }
        // Pending listeners are dropped and will not be called.
        WebSessionManager.getInstance().clear();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Non-bridge URLs return false so the web view loads them as usual.
        if (url == null || !url.startsWith(SCHEME)) {
            return false;
        }
        if (url.startsWith(FETCH_QUEUE)) {
            handleQueue(url.substring(FETCH_QUEUE.length()));
        } else {
            webView.loadUrl(JS_FETCH_QUEUE);
        }
        return true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        return shouldOverrideUrlLoading(webView, request.getUrl().toString());
    }

    /**
     * Only an error of the main page counts: the page did not load.
     */
    @Override
    public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
        // isForMainFrame exists from API 21, hence the version check; on older versions no load
        // failure is reported from here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && request.isForMainFrame() && onLoadListener != null) {
            onLoadListener.onLoadTimeOut(request.getUrl().toString());
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        synchronized (this) {
            // Reopens the startup queue that the previous page flushed, so messages sent while
            // this page loads wait for its bridge script.
            if (startupMessages == null) {
                startupMessages = new ArrayList<>();
            }
        }
        if (onLoadListener != null) {
            onLoadListener.onLoadStart(url);
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        List<JSONObject> pending;
        synchronized (this) {
            // The list is swapped out under the lock and dispatched outside it, in the order sent,
            // before onLoadFinish; once it is null, new messages go straight to dispatch.
            pending = startupMessages;
            startupMessages = null;
        }
        if (pending != null) {
            for (JSONObject message : pending) {
                dispatch(message);
            }
        }
        if (onLoadListener != null) {
            onLoadListener.onLoadFinish(url);
        }
    }

    @Override
    public void nativeToJs(String message) {
        send(message, null);
    }

    /**
     * The listener gets the page's answer, unless a new page loads first.
     */
    @Override
    public void nativeToJs(String message, ActivitySDK.OnJsResponseListener onJsResponseListener) {
        send(message, onJsResponseListener);
    }

    /**
     * The bridge starts no activity for a result, so there is nothing to hand on.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.debug("JsBridgeImpl onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);
    }

    @Override
    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    /**
     * Font files under "wmwebsources/font/" are served from the app's assets.
     */
    @Override
    public boolean shouldInterceptRequest(WebView webView, String url) {
        // A substring check: any URL containing both the font path and .ttf matches, wherever they
        // appear, query strings included.
        return url != null && url.contains("wmwebsources/font/") && url.contains(".ttf");
    }

    private void send(String data, ActivitySDK.OnJsResponseListener listener) {
        JSONObject message = new JSONObject();
        try {
            message.put("data", data);
            if (listener != null) {
                // Example: the first call with a listener at time T gets the id JAVA_CB_1_T.
                String callbackId = "JAVA_CB_" + (++callbackCount) + "_" + System.currentTimeMillis();
                // Registered before the message is queued, so the answer can find it even when it
                // comes back at once.
                WebSessionManager.getInstance().putResponseListener(callbackId, listener);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            LogUtils.error("JsBridgeImpl send: " + e);
            return;
        }
        queueOrDispatch(message);
    }

    private void respond(String callbackId, String result) {
        // A call without a callbackId expects no answer, so none is sent.
        if (TextUtils.isEmpty(callbackId)) {
            return;
        }
        JSONObject message = new JSONObject();
        try {
            message.put("responseId", callbackId);
            message.put("responseData", result);
        } catch (JSONException e) {
            LogUtils.error("JsBridgeImpl respond: " + e);
            return;
        }
        queueOrDispatch(message);
    }

    /**
     * The check and the add share one lock with the flush in onPageFinished, so a message either
     * joins the list before the swap or is dispatched directly, never lost between them.
     */
    private void queueOrDispatch(JSONObject message) {
        synchronized (this) {
            if (startupMessages != null) {
                startupMessages.add(message);
                return;
            }
        }
        dispatch(message);
    }

    /**
     * Runs the page's message handler on the UI thread; the JSON goes in as a quoted JS string.
     */
    private void dispatch(JSONObject message) {
        // Read once into a local, so a release on another thread cannot null it between the check
        // and the post.
        final WebView target = webView;
        if (target == null) {
            LogUtils.warn("JsBridgeImpl no web view for " + message);
            return;
        }
        // quote turns the JSON text into a JS string literal with its quotes escaped, so the
        // page's handler receives a string to parse.
        final String script = String.format(JS_HANDLE_MESSAGE, JSONObject.quote(message.toString()));
        // Posted to the web view's thread, where evaluateJavascript must run; the result callback
        // is null as no result is used.
        target.post(new Runnable() {
            @Override
            public void run() {
                target.evaluateJavascript(script, null);
            }
        });
    }

    /**
     * Example: %5B%7B%22data%22%3A%22a+b%22%7D%5D first becomes
     * %5B%7B%22data%22%3A%22a%2Bb%22%7D%5D and then decodes to [{"data":"a+b"}], not a space.
     */
    private void handleQueue(String encodedQueue) {
        JSONArray queue;
        try {
            // "+" is kept as a plus sign, as the page encodes with encodeURIComponent.
            queue = new JSONArray(URLDecoder.decode(encodedQueue.replace("+", "%2B"), "UTF-8"));
        } catch (Exception e) {
            // A queue that fails to decode or parse drops every message in it, answers included.
            LogUtils.error("JsBridgeImpl bad message queue: " + e);
            return;
        }
        for (int i = 0; i < queue.length(); i++) {
            JSONObject message = queue.optJSONObject(i);
            // Entries that are not JSON objects are skipped.
            if (message == null) {
                continue;
            }
            String responseId = message.optString("responseId");
            // An entry with a responseId is an answer; one with no waiting listener, such as after
            // release or a repeated answer, is ignored.
            if (!TextUtils.isEmpty(responseId)) {
                ActivitySDK.OnJsResponseListener listener = WebSessionManager.getInstance().removeResponseListener(responseId);
                if (listener != null) {
                    listener.onJsResponse(message.optString("responseData"));
                }
            } else {
                // A missing data or callbackId reaches handleCall as an empty string through
                // optString.
                handleCall(message.optString("data"), message.optString("callbackId"));
            }
        }
    }

    private void handleCall(String data, final String callbackId) {
        BaseInfo info = new BaseInfo(data);
        String funcname = info.getFuncname();
        LogUtils.debug("JsBridgeImpl call " + funcname + ": " + data);
        // No funcname means no action and no answer.
        if (funcname == null) {
            return;
        }
        // config and webView are read once into locals so a release during the call cannot change
        // them halfway through.
        ActivityConfig current = config;
        WebView page = webView;
        // Only a page of the secure domains may call the game and the SDK.
        if (current == null || page == null || !DomainChecker.isSecurityDomain(page.getUrl(), current.mWebSecurityDomains)) {
            LogUtils.warn("JsBridgeImpl call " + funcname + " refused: page " + (page == null ? null : page.getUrl())
                    + " is not in the secure domains");
            return;
        }
        if ("close".equals(funcname)) {
            // close sends no answer to the page.
            DialogManager.getInstance().closeDialog();
        } else if ("getUserInfo".equals(funcname)) {
            JSONObject user = GameUserInfoHolder.getInstance().getGameUserInfo(page.getContext());
            // With no user the page still gets an answer: an empty JSON object.
            respond(callbackId, user == null ? "{}" : user.toString());
        } else if ("surveyFinish".equals(funcname)) {
            if (current != null && current.mOnSurveyFinishListener != null) {
                JSONObject json = info.getJsonObject();
                current.mOnSurveyFinishListener.onSurveyFinish(json.optString("surveyId"), json.optString("data"));
            }
            // The page gets an empty answer whether or not a survey listener is set.
            respond(callbackId, "");
        } else if (current != null && current.mOnJsActionListener != null) {
            // The game may answer later; whenever the callback runs it sends the result to this
            // call's callbackId, and nothing is sent if that id is empty.
            current.mOnJsActionListener.onJsAction(data, new ResultCallBack() {
                @Override
                public void onResult(String result) {
                    respond(callbackId, result);
                }
            });
        } else {
            // Without a listener the call gets no answer.
            LogUtils.warn("JsBridgeImpl no OnJsActionListener for " + funcname);
        }
    }
}
