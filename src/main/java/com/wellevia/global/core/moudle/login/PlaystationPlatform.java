/*
 * Runs a PlayStation sign-in through a web page. thirdLogin asks AccountApi for a login URL and
 * opens it in WebViewLoginActivity for a result tagged with RC_AUTH_PLAYSTATION_LOGIN.
 * onActivityResult turns a cancel into onLoginCancel and an OK result into the redirect URL's
 * query parameters. Those parameters become a ThirdLoginResult with an extra map handed to
 * mThirdLoginCallback, or a failure when the redirect carries a code parameter. mContext must be
 * an Activity, because it is cast for both the API call and startActivityForResult.
 */
package com.wellevia.global.core.moudle.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.UIObserver;
import com.wellevia.global.login.LoginManager2;
import com.wellevia.global.login.ThirdLoginResult;
import com.wellevia.global.login.base.FragmentWebViewLogin;
import com.wellevia.global.login.base.WebViewLoginActivity;
import com.wellevia.global.login.factory.BaseLoginPlatform;

import java.util.HashMap;
import java.util.Map;

public class PlaystationPlatform extends BaseLoginPlatform {

    private static final String TAG = "---PlaystationPlatform---";

    /**
     * Tags the web view request so that onActivityResult reacts only to its own result and ignores
     * other request codes.
     */
    private static final int RC_AUTH_PLAYSTATION_LOGIN = 100023;

    @Override
    protected void initThird() {

    }

    /**
     * No local settings are needed, so this platform always passes the config check.
     */
    @Override
    protected boolean checkConfig() {
        return true;
    }

    /**
     * Splits the text after the first '?' on '&', then splits each piece on '='. A piece with no
     * value, such as 'flag' or 'flag=', is dropped, and a later duplicate key replaces an earlier
     * one. Values are kept as sent, with no URL decoding. Example: 'x?thirdId=42&accessToken=abc'
     * gives {thirdId=42, accessToken=abc}, and a string without '?' gives an empty map.
     */
    private Map<String, String> getOAuthResult(String url) {
        Map<String, String> map = new HashMap<>(16);
        int i = url.indexOf("?");
        if (i != -1) {
            String re = url.substring(i + 1).trim();
            String[] arr = re.split("&");
            for (String keyValue : arr) {
                if (keyValue != null) {
                    keyValue = keyValue.trim();
                    String[] pair = keyValue.split("=");
                    if (pair != null && pair.length >= 2) {
                        map.put(pair[0], pair[1]);
                    }
                }
            }
        }

        // Only the key names are logged, so token values stay out of the log.
        LogUtils.debug(TAG + "getOAuthResult = " + map.keySet().toString());
        return map;
    }

    // Hides sensitive values in log output
    private static String mask(String value) {
        // Null and empty both give an empty string, and any other value gives the same three
        // stars, so the log shows only whether a value was present.
        return TextUtils.isEmpty(value) ? "" : "***";
    }

    private void getUserInfoByUrl(String url) {
        Map<String, String> map = getOAuthResult(url);
        // A code parameter wins over everything else: its presence alone ends the flow as a
        // failure, whatever other keys came back.
        if (map.containsKey("code")) {
            String code = map.get("code");
            mThirdLoginCallback.onLoginFail(new Exception("steam code is" + code));
        } else {
            // Any key missing from the redirect comes back as null from map.get and goes on as
            // null into the result and the extra map.
            String thirdId = map.get("thirdId");
            String thirdToken = map.get("accessToken");
            String thirdAuthToken = map.get("thirdAuthToken");

            String playStationEnvIssId = map.get("playStationEnvIssId");
            String playStationCode = map.get("playStationCode");
            String playStationLoginOpId = map.get("playStationLoginOpId");

            HashMap<String, String> extra = new HashMap<>();
            extra.put("playStationEnvIssId", playStationEnvIssId);
            extra.put("playStationCode", playStationCode);
            extra.put("playStationLoginOpId", playStationLoginOpId);
            extra.put("thirdAuthToken", thirdAuthToken);

            String msg = "---PlaystationPlatform---thirdId:" + thirdId + " thirdToken:" + mask(thirdToken) +
                    " thirdAuthToken:" + mask(thirdAuthToken) + " playStationEnvIssId:" + playStationEnvIssId +
                    " playStationCode:" + mask(playStationCode) + " playStationLoginOpId:" + playStationLoginOpId;

            LogUtils.debug(msg);
            // The three empty strings fill the remaining factory arguments; the
            // PlayStation-specific values and thirdAuthToken travel only in extra.
            ThirdLoginResult loginResult = ThirdLoginResult.createFromThirdWithExtra(thirdId, thirdToken, "", "", "", extra);
            mThirdLoginCallback.onLoginSuccess(loginResult);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_AUTH_PLAYSTATION_LOGIN) {
            if (resultCode == Activity.RESULT_CANCELED) {
                if (mThirdLoginCallback != null) {
                    mThirdLoginCallback.onLoginCancel();
                }
            } else if (resultCode == Activity.RESULT_OK) {
                String redirectUrl = data.getStringExtra("redirectUrl");
                if (TextUtils.isEmpty(redirectUrl)) {
                    if (mThirdLoginCallback != null) {
                        mThirdLoginCallback.onLoginFail(new Exception("Intent date is null"));
                    }
                } else {
                    // Only the part before the first '?' is logged, which keeps the query's tokens
                    // out of the log.
                    LogUtils.debug(TAG + "redirectUrl:" + redirectUrl.split("\\?", 2)[0]);
                    getUserInfoByUrl(redirectUrl);
                }
            } else {
                this.mThirdLoginCallback.onLoginFail(new Exception("twitter resultCode is" + resultCode));
            }
        }
    }

    @Override
    protected void thirdLogin() {
        AccountApi.getPlaystationLoginUrl((Activity) mContext, new UIObserver<LoginUrlBean>(mContext) {

            @Override
            protected String setTag() {
                return mContext.toString();
            }

            @Override
            protected void onSuccess(LoginUrlBean bean) {
                // The app scheme from LoginManager2 goes to the web view under re_intercept, next
                // to the login URL and a localized page title; the outcome comes back through
                // onActivityResult as the redirectUrl extra.
                String schemeInfo = LoginManager2.getInstance().getScheme();
                Intent intent;
                Bundle bundle = new Bundle();
                bundle.putString("loginLoadUrl", bean.loginUrl);
                bundle.putString("re_intercept", schemeInfo);
                bundle.putString("headTitle", ResourceHelper.getStringByName(mContext, "global_lib_login_playstation"));
                intent = WebViewLoginActivity.getIntent(mContext, FragmentWebViewLogin.class, bundle);
                ((Activity) mContext).startActivityForResult(intent, RC_AUTH_PLAYSTATION_LOGIN);
            }

            @Override
            protected void onError(int code, String message) {
                // A failed URL request carries the server code and message; with no callback set,
                // it is dropped silently.
                if (mThirdLoginCallback != null) {
                    mThirdLoginCallback.onLoginFail(new Exception("playstation login url error code is" + code + " " + message));
                }
            }
        });
    }

    @Override
    public void logout() {

    }

    /**
     * Gson fills loginUrl from the loginUrl field of the response.
     */
    public class LoginUrlBean {
        @SerializedName("loginUrl")
        @Expose
        private String loginUrl;
    }
}
