/*
 * A WebView-based browser view that loads URLs, sets up its navigation bar from an encoded style,
 * and shows an error view when a page fails to load. loadUrl first reads the bar style, appends
 * stored game user identifiers for survey pages, passes an intercept parameter to the web client,
 * and then loads only when the network is available. The web client reapplies the style each time
 * a page starts. When a page finishes, it schedules a short delayed check that shows the web view
 * only if no error callback has set the shared loadException flag in the meantime. Back, forward
 * and reload clear that flag first, and close, home and background changes are reported through
 * BrowerListener. setSurvey, setBarStyle and setOfflineEnable affect the next loadUrl call.
 */
package com.wellevia.global.core.web.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Toast;

import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.core.web.common.WebSessionManager;
import com.wellevia.global.core.web.models.BarStyleConfig;
import com.wellevia.global.core.web.models.GameUserInfoHolder;
import com.wellevia.global.core.web.net.FairyHttpEngine;
import com.wellevia.global.core.web.net.ResponseCallback;
import com.wellevia.global.core.web.util.ResourceUtil;
import com.wellevia.global.core.web.utils.Base64Utils;
import com.wellevia.global.core.web.utils.DomainChecker;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class Brower extends AbstractBrower {

    /**
     * Created in initContent. loadUrl skips forwarding the intercept parameter while this is still
     * null.
     */
    private ActWebViewClient webViewClient;
    /**
     * The last URL given to loadUrl, after survey parameters are added. reloadCurrent falls back
     * to it when the WebView reports no current URL.
     */
    private String currentUrl;
    /**
     * The style chosen by the last loadUrl. refreshNavBar reapplies it on each page start unless
     * the external style takes over.
     */
    private String barStyle;
    /**
     * Read from the externalBarStyle parameter of the URL passed to loadUrl. refreshNavBar applies
     * it to later pages whose URLs carry neither style parameter.
     */
    private String externalBarStyle;

    /**
     * 是否为调查问卷页面
     */
    private boolean isSurvey;

    /**
     * Set by showLoadError and read when the delayed check runs, so an error reported after
     * onPageFinished still keeps the web view hidden. Back, forward and reload clear it.
     */
    private boolean loadException = false;

    /**
     * When set, non-http URLs have their query removed before loading.
     */
    private boolean offlineEnabled;

    // 默认为0
    private int barStyleType = 0;

    /**
     * Receives close, home and background-colour events. It may be null, so each use checks it
     * first.
     */
    private BrowerListener browerListener;

    public Brower(Context context) {
        this(context, null);
    }

    public Brower(Context context, AttributeSet attrs) {
        // Passes -1 as defStyleAttr to the three-argument constructor.
        this(context, attrs, -1);
    }

    public Brower(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 初始化内容
     */
    @Override
    void initContent() {
        // Both clients are installed on webView here, before any page is loaded through this
        // class.
        createWebViewClient();
        createChromeClient();
    }

    /**
     * 加载url
     */
    @Override
    public void loadUrl(String url) {

        // showToast does not show a toast. It parses and applies the bar style, so the bar is
        // configured before the page starts loading.
        if(!TextUtils.isEmpty(url)) {
            showToast(url);

        }

        // For surveys, user identifiers are added before the URL is stored in currentUrl. A later
        // reload of currentUrl already carries uid, so appendUserInfo leaves it unchanged.
        if(isSurvey) {
            url = appendUserInfo(url);
        }

        currentUrl = url;

        boolean isNetOk = DomainChecker.isNetworkAvailable(getContext());
        LogUtils.debug("url = " + url + ", isNetOk = " + isNetOk);

        if(webViewClient != null) {
            // Passed to the client before super.loadUrl, so the client already holds the value
            // while the new page loads.
            String intercept = DomainChecker.getUrlParam(url, "intercept");
            webViewClient.setIntercept(intercept);
        }

        if(isNetOk) {

            // 离线模式已开启
            if(offlineEnabled && !url.startsWith("http")) {

                // 如果存在参数，则删掉参数
                if(url.contains("?")) {
                    int lastIndex = url.lastIndexOf("?");
                    url = url.substring(0, lastIndex);
                }

                LogUtils.debug("loadUrl = " + url);

                super.loadUrl(url);
            } else {
                super.loadUrl(url);
            }

        } else {
            // -0x1 is -1, the same tag applyBarStyle uses to hide the whole bar.
            setNavVisible(false, -0x1);

            showLoadError();
        }

        // Runs whether or not the load was attempted.
        WebSessionManager.getInstance().clear();
    }

    /**
     * 针对调查问卷添加参数
     */
    private String appendUserInfo(String url) {

        // Identifiers are appended only when the URL has none of uid, roleid or serverid. This
        // stops a URL that is reloaded from currentUrl from getting them twice.
        String uid = DomainChecker.getUrlParam(url, "uid");
        String roleId = DomainChecker.getUrlParam(url, "roleid");
        String serverId = DomainChecker.getUrlParam(url, "serverid");
        LogUtils.debug("wp_log_consolecheckGameUserInfo url=" + url);
        LogUtils.debug("wp_log_consolecheckGameUserInfo uid=" + uid + " roleId=" + roleId + " serverId=" + serverId);

        JSONObject gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfo(getContext());
        if(gameUserInfo != null) {

            if(TextUtils.isEmpty(uid) && TextUtils.isEmpty(roleId) && TextUtils.isEmpty(serverId)) {
                LogUtils.debug("wp_log_consolecheckGameUserInfo url don't have gameUserInfo");
                // The stored keys are uid, roleId and serviceId. serviceId is sent as the serverid
                // parameter.
                if(gameUserInfo.has("uid") && gameUserInfo.has("roleId") && gameUserInfo.has("serviceId")) {
                    try {
                        String barStyle = DomainChecker.getUrlParam(url, "barStyle");

                        // The separator is chosen by whether the URL already has a query, so a URL
                        // with any existing parameter gets "&" rather than a second "?".
                        if (!url.endsWith("?") && !url.endsWith("&")) {
                            url = url + (url.contains("?") ? "&" : "?");
                        }
                        url = url + "uid=" + gameUserInfo.getString("uid") + "&roleid=" + gameUserInfo.getString("roleId") + "&serverid=" + gameUserInfo.getString("serviceId");
                        LogUtils.debug("wp_log_consolecheckGameUserInfo urlWithInfo=" + url);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogUtils.error("wp_log_consolecheckGameUserInfo JSONException: " + e.getMessage());
                    }
                } else {
                    LogUtils.error("wp_log_consolecheckGameUserInfo Not Set uid OR roleId OR serviceId.");
                }
            } else {
                LogUtils.error("wp_log_consolecheckGameUserInfo url has params. url=" + url);
            }

        } else {
            LogUtils.error("wp_log_consolecheckGameUserInfo Not Set GameUserInfo.");
        }

        // If any check fails, the URL is returned unchanged and only a log line is written.
        return url;
    }

    // 延时200毫秒，若未发生加载异常则显示网页
    public void scheduleLoadCheck() {
        LogUtils.debug("isLoadException = " + loadException);
        // The 200 ms delay lets error callbacks that arrive just after onPageFinished set
        // loadException before the check reads it. The log line above shows the value at
        // scheduling time, not at run time.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!loadException) {
                    Brower.super.showWebView();
                }
            }
        }, 200);
    }

    // 设置加载异常
    public void showLoadError() {
        // Setting the flag first stops any pending scheduleLoadCheck from showing the web view
        // over the error.
        loadException = true;

        super.showError(-1);
    }

    /**
     * 解析并应用导航栏样式
     */
    public void showToast(String url) {

        LogUtils.debug("parseBarStyle url = " + url);

        // Stored for refreshNavBar and overwritten on every loadUrl, including with an empty
        // result.
        externalBarStyle = DomainChecker.getUrlParam(url, "externalBarStyle");
        LogUtils.debug("mExternalBarStyle = " + externalBarStyle);
        String barStyle = DomainChecker.getUrlParam(url, "barStyle");

        LogUtils.debug("barStyle = " + barStyle);

        // Order of preference: the URL's barStyle, then the style selected by barStyleType. If
        // neither gives a value, null reaches applyBarStyle, which substitutes its default.
        if(TextUtils.isEmpty(barStyle)) {
            barStyle = getBarStyleFromConfig();
        }

        // The literal text "null" counts as a bad parameter. A toast is shown and the default
        // encoded style is used.
        if("null".equals(barStyle)) {
            showParamError();
            barStyle = "eyJiYXJTdGF0ZSI6IjAifQ==";
        }

        this.barStyle = barStyle;

        applyBarStyle(barStyle);


    }

    // 导航栏样式为base64编码的JSON，0/1/2 对应预置样式
    private void applyBarStyle(String barStyle) {

        LogUtils.debug("configBarStyle barStyle = " + barStyle);

        // The short codes "0", "1" and "2" are replaced with fixed encoded strings. Any other
        // value is decoded as given.
        if(String.valueOf(0).equals(barStyle)) {
            barStyle = "eyJiYXJTdGF0ZSI6IjAifQ==";

        } else if(String.valueOf(1).equals(barStyle)) {
            barStyle = "eyJiYXJTdGF0ZSI6IjEiLCJyZWZyZXNoU3RhdGUiOiIwIiwiYnJvd3NlclN0YXRlIjoiMCIsImJhY2tTdGF0ZSI6IjEiLCJmb3J3YXJkU3RhdGUiOiIxIn0=";

        } else if(String.valueOf(2).equals(barStyle)) {
            barStyle = "eyJiYXJTdGF0ZSI6IjEiLCJyZWZyZXNoU3RhdGUiOiIwIiwiYnJvd3NlclN0YXRlIjoiMCIsImJhY2tTdGF0ZSI6IjAiLCJmb3J3YXJkU3RhdGUiOiIwIn0=";

        }

        if(TextUtils.isEmpty(barStyle)) {

            LogUtils.debug("configBarStyle null.");

            barStyle = "eyJiYXJTdGF0ZSI6IjAifQ==";
        }

        String styleJson = null;
        try {
            // The value is URL-decoded before Base64 decoding, so percent-escaped padding such as
            // %3D is accepted. If decoding fails, the bar position is reset and no other setting
            // is applied.
            styleJson = Base64Utils.decode(URLDecoder.decode(barStyle, "UTF-8"));
        } catch (Exception e) {
            LogUtils.error(e.getMessage());
            showParamError();
            resetNavPos();
            return;
        }

        LogUtils.debug("styleJson = " + styleJson);

        BarStyleConfig style = new BarStyleConfig(styleJson);

        // A null raw style shows the error toast, but the method still goes on to apply whatever
        // the config's getters return.
        if(style.getRawStyle() == null) {
            showParamError();
        }

        LogUtils.debug("style = " + style.toString());

        // normalizePosition is case-insensitive and falls back to "top", so "Bottom" becomes
        // "bottom" and "middle" becomes "top".
        setNavPos(normalizePosition(style.getPosition()));
        LogUtils.debug("pos = " + normalizePosition(style.getPosition()));

        // The page background is applied before the visibility check, so it takes effect even when
        // the bar is hidden.
        setWebBackground(style.getWebBackground());

        // Any value other than "1" hides the whole bar and returns early. Icons, per-button
        // visibility and the progress colour are then left as they were.
        if(!"1".equals(style.getNavVisible())) {
            LogUtils.debug("Navigation hide.");
            int type = -1;
            setNavVisible(false, type);
            return;
        }

        setNavBackground(style.getNavBackground());

            // Icon slot tags: -1 is the bar background, 0 back, 1 forward, 2 refresh, 3 home and 4
            // close, as Navigation numbers its buttons. These match the tags used with
            // setNavVisible below.
            int type = -1;
            // Each icon loads asynchronously, so the icons can appear in any order after this
            // method returns.
            loadNavIcon(type, style.getNavBgIcon());

        type = 0;
        loadNavIcon(type, style.getBackIcon());

        type = 2;
        loadNavIcon(type, style.getRefreshIcon());

        type = 1;
        loadNavIcon(type, style.getForwardIcon());

        type = 3;
        loadNavIcon(type, style.getHomeIcon());

        type = 4;
        loadNavIcon(type, style.getCloseIcon());

        // The bar-level flag is set before the individual buttons, using the same tags the icons
        // were loaded with.
        setNavVisible("1".equals(style.getNavVisible()), -1);
        setNavVisible("1".equals(style.getForwardVisible()), 1);
        setNavVisible("1".equals(style.getHomeVisible()), 3);
        setNavVisible("1".equals(style.getBackVisible()), 0);
        setNavVisible("1".equals(style.getRefreshVisible()), 2);
        setNavVisible("1".equals(style.getCloseVisible()), 4);

        setNavProgressColor(style.getProgressColor());
    }


    // 根据barStyleType返回预置的导航栏样式，0 表示无预置样式
    private String getBarStyleFromConfig() {

        // Values other than 1 and 2 return null, which makes showToast fall through to the default
        // style.
        String barStyle = null;

        if(barStyleType == 0) {
            barStyle = null;
        } else if(barStyleType == 1) {
            barStyle = "eyJiYXJTdGF0ZSI6IjEiLCJyZWZyZXNoU3RhdGUiOiIwIiwiYnJvd3NlclN0YXRlIjoiMCIsImJhY2tTdGF0ZSI6IjEiLCJmb3J3YXJkU3RhdGUiOiIxIn0=";
        } else if(barStyleType == 2) {
            barStyle = "eyJiYXJTdGF0ZSI6IjEiLCJyZWZyZXNoU3RhdGUiOiIwIiwiYnJvd3NlclN0YXRlIjoiMCIsImJhY2tTdGF0ZSI6IjAiLCJmb3J3YXJkU3RhdGUiOiIwIn0=";
        }
        return barStyle;
    }

    private void showParamError() {
        // The message text is looked up by resource name through ResourceUtil.
        Toast.makeText(getContext(),
                ResourceUtil.getString(getContext(), "global_lib_wp_act_error_param"), Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * 刷新导航栏
     */
    private void refreshNavBar(String url) {

        // Survey pages keep the style applied at loadUrl and are not restyled during in-page
        // navigation.
        if(isSurvey) {
            LogUtils.debug("refreshNavBar isSurvey.");
            return;
        }

        LogUtils.debug("refreshNavBar url = " + url);

        // 已设置外部barStyle且URL中不含barStyle和externalBarStyle时，使用外部样式
        String barStyle = DomainChecker.getUrlParam(url, "barStyle");
        String externalBarStyleStr = DomainChecker.getUrlParam(url, "externalBarStyle");

        // Example: loadUrl received externalBarStyle=E. A later page with no barStyle or
        // externalBarStyle parameter gets E. Otherwise the style from loadUrl is reapplied, even
        // if the new page's URL has its own barStyle.
        if(!TextUtils.isEmpty(externalBarStyle) && TextUtils.isEmpty(barStyle) && TextUtils.isEmpty(externalBarStyleStr)) {
            applyBarStyle(externalBarStyle);
        } else {
            applyBarStyle(this.barStyle);
        }
    }


    @Override
    public void setWebBackground(String color) {
        // The listener is notified after the base class applies the colour.
        super.setWebBackground(color);

        if(browerListener != null) {
            browerListener.onBackgroundChanged(color);
        }
    }


    private String normalizePosition(String pos) {

        if("top".equalsIgnoreCase(pos)) {
            return "top";
        } else if("bottom".equalsIgnoreCase(pos)) {
            return "bottom";
        } else if("left".equalsIgnoreCase(pos)) {
            return "left";
        } else if("right".equalsIgnoreCase(pos)) {
            return "right";
        }
        return "top";
    }

    /**
     * 加载导航栏图片
     */
    private void loadNavIcon(final int tag, final String url) {

        LogUtils.debug("tag = " + tag + ", url = " + url);

        // An invalid URL or a missing network leaves the slot's current image in place.
        if(!DomainChecker.isValidUrl(url)) {
            return;
        }

        if(!DomainChecker.isNetworkAvailable(getContext())) {
            return;
        }

        FairyHttpEngine.loadBitmap(url, new ResponseCallback<Bitmap>() {
            @Override
            public void onSuccess(Bitmap result) {
                // post runs the update on the view's UI thread, whichever thread delivers the
                // callback.
                post(new Runnable() {
                    @Override
                    public void run() {
                        Brower.super.setNavBackgroundImage(tag, result);
                    }
                });
            }

            @Override
            public void onError(Throwable throwable) {
                // Failures are only logged, and the slot keeps its previous image.
                LogUtils.error("onError: url = " + url + ", throwable = " + throwable.toString());
            }
        });
    }


    /**************************** 重写基类的实例方法 **********************************/

    /**
     * 是否可以返回
     */
    @Override
    public boolean canGoBack() {
        // Clears the error flag before delegating to goBack and returns its result. Calling this
        // method therefore navigates, not only checks.
        loadException = false;

        return goBack();
    }

    /**
     * 前进
     */
    @Override
    public void goForward() {
        loadException = false;

        goForwardInWebView();
    }

    /**
     * 重新加载网页
     */
    @Override
    public void reload() {
        LogUtils.debug("onRefresh: " + currentUrl);

        // Both the toolbar refresh and the error-view retry (onRetry) use reloadCurrent.
        reloadCurrent();
    }

    /**
     * 返回首页
     */
    @Override
    public void goHome() {
        if(browerListener != null) {
            // Only reports the WebView's current URL to the listener. This method loads nothing
            // itself.
            browerListener.onUrlChanged(getCurrentUrl());
        }
    }

    /**
     * 关闭当前页面
     */
    @Override
    public void close() {
        // close and onClose both end in onNavigate on the listener.
        notifyListener();
    }

    @Override
    public void onRetry() {
        LogUtils.debug("onReload: " + currentUrl);

        reloadCurrent();
    }

    @Override
    public void onClose() {
        notifyListener();
    }

    public void notifyListener() {
        if(browerListener != null) {
            browerListener.onNavigate();
        }
    }

    private void reloadCurrent() {

        // Does nothing until loadUrl has set currentUrl.
        if(!TextUtils.isEmpty(currentUrl)) {
            post(new Runnable() {
                @Override
                public void run() {
                    loadException = false;

                    // The work is posted, so the flag reset and the network check happen on the UI
                    // thread.
                    LogUtils.debug("currentUrl is null: " + TextUtils.isEmpty(getCurrentUrl()));

                    if(!DomainChecker.isNetworkAvailable(getContext())) {
                        // Calls showError directly, not showLoadError, so loadException stays
                        // false on this path.
                        showError(-1);
                    } else {
                        // If the WebView still has a URL, it reloads in place. Otherwise loadUrl
                        // runs again, which also reapplies the bar style.
                        if(!TextUtils.isEmpty(getCurrentUrl())) {
                            Brower.super.reloadWebView();
                        } else if(!TextUtils.isEmpty(currentUrl)) {
                            loadUrl(currentUrl);
                        }
                    }
                }
            });

        }
    }

    /*************** 创建WebViewClient和ChromeClient **************************/
    /**
     * 创建ActWebViewClient
     */
    private void createWebViewClient() {

        webViewClient = new ActWebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                LogUtils.debug("refreshNavBar onPageStarted url = " + url);
                // Runs for every main-frame page start, including redirects and links followed
                // inside the page.
                refreshNavBar(url);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                 // The web view is not shown here directly. The delayed check decides, based on
                 // loadException.
                 scheduleLoadCheck();
            }

            // 设置加载网页的错误
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    super.onReceivedHttpError(view, request, errorResponse);

                    // statusCode / 100 > 3 means 400 or above: 404 gives 4 and counts as an error,
                    // while 302 gives 3 and is ignored.
                    int statusCode = errorResponse.getStatusCode();
                    LogUtils.error("onReceivedHttpError statusCode == " + statusCode);
                    if (statusCode / 100 > 3 && request.isForMainFrame()) {
                        String errorUrl = request.getUrl().toString();
                        LogUtils.error("onReceivedHttpError url = " + errorUrl);

                        // Errors from URLs on domains that DomainChecker does not allow are
                        // ignored.
                        if(!DomainChecker.isAllowedDomain(errorUrl)) {
                            return;
                        }

                        showLoadError();
                    }
                }
            }

            // 6.0及以上加载网页错误
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

                // The default platform implementation forwards main-frame errors to the deprecated
                // callback below, so on API 23+ both overrides can react to one failure.
                super.onReceivedError(view, request, error);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && request.isForMainFrame()) {
                    int errorCode = error.getErrorCode();

                    String errorUrl = request.getUrl().toString();

                    if (!DomainChecker.isAllowedDomain(errorUrl)) {
                        return;
                    }

                    // Only connection, timeout, proxy-authentication and host-lookup errors count
                    // as load failures. A host-lookup error for the fixed bridge URL is ignored.
                    if (errorCode == ERROR_CONNECT || errorCode == ERROR_TIMEOUT || errorCode == ERROR_PROXY_AUTHENTICATION) {
                        showLoadError();
                    } else if (errorCode == ERROR_HOST_LOOKUP && !("https://__bridge_loaded__/").equals(errorUrl)) {
                        showLoadError();
                    }

                }
            }

            // 旧版回调：加载网页错误
            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);


                // Unlike the newer callback, this one does not check for the main frame. It
                // filters only by domain and error code.
                if (!DomainChecker.isAllowedDomain(failingUrl)) {
                    return;
                }

                if (errorCode == ERROR_CONNECT || errorCode == ERROR_TIMEOUT || errorCode == ERROR_PROXY_AUTHENTICATION) {
                    showLoadError();
                } else if (errorCode == ERROR_HOST_LOOKUP && !("https://__bridge_loaded__/").equals(failingUrl)) {
                    showLoadError();
                }
            }


        };

        // webView is the base-class instance that this client and the Chrome client both attach
        // to.
        this.webView.setWebViewClient(webViewClient);

    }

    /**
     * 创建WebChromeClient
     */
    private void createChromeClient() {
        this.webView.setWebChromeClient(new WebChromeClient() {


            @Override
            public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
                LogUtils.debug("--onCreateWindow--");
                // Returns true without sending resultMsg, so no new WebView is attached for
                // window.open or target=_blank.
                return true;
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                String msg = "[" + consoleMessage.messageLevel().name() + ":" + consoleMessage.sourceId() + "(" + consoleMessage.lineNumber() + ")]" + consoleMessage.message();

                LogUtils.debug(msg);

                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

                LogUtils.debug("onJsAlert url: " + url + ", message: " + message);

                // Not cancelable, so the JsResult is always resolved through the button and the
                // page's alert call does not stay pending.
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        result.confirm();
                                    }
                                });
                builder.create().show();

                // Returning true tells the WebView this handler shows the dialog and will resolve
                // the result.
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {

                LogUtils.debug("onJsConfirm url: " + url + ", message: " + message);

                // Yes confirms and No cancels. Back-press dismissal is disabled, so one of the two
                // always runs.
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.yes,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        result.confirm();
                                    }
                                }).setNegativeButton(android.R.string.no,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        result.cancel();
                                    }
                                });
                builder.show();

                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {

                LogUtils.debug("onJsPrompt url: " + url + ", message: " + message);

                LogUtils.debug("onJsPrompt defaultValue: " + defaultValue + ", result: " + result);

                // The prompt's defaultValue is not copied into the field, so it always starts
                // empty.
                final EditText editText = new EditText(getContext());
                editText.setSingleLine();

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                        .setMessage(message)
                        .setCancelable(false)
                        .setView(editText)
                        .setPositiveButton(android.R.string.yes,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Editable text = editText.getText();
                                        // A null Editable is confirmed as the empty string.
                                        String textStr = text != null ? text.toString() : "";

                                        dialog.dismiss();
                                        result.confirm(textStr);
                                    }
                                }).setNegativeButton(android.R.string.no,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        result.cancel();
                                    }
                                });
                builder.show();

                return true;

            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                LogUtils.debug("wp_log_consoleprogress: " + newProgress);

                // Passes the 0 to 100 progress value to the base class's progress display.
                setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                // From API 23 on, errors come through the request-based callbacks, so this title
                // check applies only to older versions.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ) {
                    LogUtils.error("title = " + title);

                    // 6.0以下通过标题判断网页是否加载出错
                    if (title.contains("404") || title.contains("500") || title.contains("Error") || title.equals("找不到网页")) {
                        showLoadError();
                    }

                }
            }

        });
    }

    /**** 设置参数 ****/
    public void setBarStyle(int barStyleType) {
        // Read only when the URL passed to loadUrl has no barStyle parameter, so it must be set
        // before that call. Only 1 and 2 select a style.
        this.barStyleType = barStyleType;
    }

    public void setSurvey(boolean isSurvey) {
        // Must be set before loadUrl for user identifiers to be appended, and it turns off
        // per-page restyling in refreshNavBar.
        this.isSurvey = isSurvey;
    }

    public void setOnBrowerListener(BrowerListener listener) {
        this.browerListener = listener;
    }

    /**
     * 是否开启离线处理
     */
    public void setOfflineEnable(boolean offlineEnable) {
        // Read only in loadUrl while the network is available.
        this.offlineEnabled = offlineEnable;
    }

    /**
     * onNavigate comes from close and onClose, onUrlChanged from goHome, and onBackgroundChanged
     * from every setWebBackground call.
     */
    public interface BrowerListener {
        void onNavigate();
        void onUrlChanged(String url);
        void onBackgroundChanged(String color);
    }
}
