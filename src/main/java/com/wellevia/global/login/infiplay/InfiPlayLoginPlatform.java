/*
 * Signs a user in through a web page shown in the shared web view login activity, then turns the
 * query string of the address it returns into a login result. checkConfig decrypts the login page
 * address from the third-party account config and keeps it in loadUrl. thirdLogin later hands
 * loadUrl to the web view. The activity result for request code 10001 then decides between cancel,
 * failure and success. initThird and logout do nothing, so loadUrl is the only state held here.
 */
package com.wellevia.global.login.infiplay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.utils.StringUtils;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.login.LoginManager2;
import com.wellevia.global.login.ThirdAccountConfigBean;
import com.wellevia.global.login.ThirdLoginResult;
import com.wellevia.global.login.base.FragmentWebViewLogin;
import com.wellevia.global.login.base.WebViewLoginActivity;
import com.wellevia.global.login.factory.BaseLoginPlatform;

import java.util.HashMap;
import java.util.Map;

public class InfiPlayLoginPlatform extends BaseLoginPlatform {

    /**
     * Decrypted login page address. It stays null until checkConfig runs, and thirdLogin passes it
     * on as it is.
     */
    private String loadUrl;

    @Override
    protected boolean checkConfig() {
        // Any exception here, such as a missing config object or a failed decryption, makes the
        // platform report itself as not configured instead of throwing.
        try {
            ThirdAccountConfigBean.InfiPlayConfig infiplayConfig =
                    LoginManager2.getInstance().getThirdAccountConfig().getInfiplayConfig();
            loadUrl = StringUtils.decrypt(infiplayConfig.getLoginUrl());
            LogUtils.d("---InfiPlayLoginPlatform---InfiPlay loginLoadUrl: " + loadUrl);
            return !TextUtils.isEmpty(loadUrl);
        } catch (Exception e) {
            LogUtils.e("---InfiPlayLoginPlatform---infiplay config error:" + e.toString());
        }
        return false;
    }

    @Override
    protected void initThird() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // case user cancel login on web view
        if (requestCode == 10001 && resultCode == android.app.Activity.RESULT_CANCELED) {
            notifyLoginCancel();
        }
        // The address comes back as the redirectUrl extra. An empty or absent value is reported as
        // a failure, not a cancel. Any other request code or result code is ignored.
        if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
            String callBackUrl = data.getStringExtra("redirectUrl");
            if (TextUtils.isEmpty(callBackUrl)) {
                notifyLoginFail(new Exception("Intent date is null"));
            } else {
                parseRedirectUrl(callBackUrl);
            }
        }
    }


    @Override
    protected void thirdLogin() {
        Bundle parameters = new Bundle();
        parameters.putString("loginLoadUrl", loadUrl);
        parameters.putString("re_intercept", "https://infiplay.com/oauth/callNative");
        parameters.putString("pws_intercept", "https://infiplay.com/");
        parameters.putString("headTitle", ResourceHelper.getString(mContext, "global_lib_login_infi_play"));
        // mContext must be an Activity, because the result returns through its onActivityResult
        // and is matched by request code 10001.
        Intent intent = WebViewLoginActivity.getIntent(mContext, FragmentWebViewLogin.class, parameters);
        ((android.app.Activity) mContext).startActivityForResult(intent, 10001);
    }

    @Override
    public void logout() {

    }


    private void parseRedirectUrl(String redirectUrl) {
        Map<String, String> results = new HashMap<String, String>(16);
        // Only the text after the first question mark is read; without one, every field below is
        // null. For example, a tail of id=42&fauth=abc&login=bob gives id 42, fauth abc and login
        // bob.
        int index = redirectUrl.indexOf("?");
        if (index != -1) {
            String resultsStr = redirectUrl.substring(index + 1).trim();
            String[] pairs = resultsStr.split("&");
            for (String pair : pairs) {
                if (pair == null) {
                    continue;
                }
                // A pair with no value, such as login=, splits into one element and is skipped. A
                // value that holds another equals sign keeps only the text before it.
                String[] kv = pair.trim().split("=");
                if (kv.length >= 2) {
                    results.put(kv[0], kv[1]);
                }
            }
        }
        // Success is reported even when keys are missing, with null for each absent field.
        ThirdLoginResult thirdLoginResult = ThirdLoginResult
                .createFromThird(results.get("id"), results.get("fauth"),
                        results.get("login"), "", "", "");
        notifyLoginSuccess(thirdLoginResult);
    }


    private void notifyLoginSuccess(ThirdLoginResult thirdLoginResult) {
        if (mThirdLoginCallback != null) {
            mThirdLoginCallback.onLoginSuccess(thirdLoginResult);
        }
    }


    private void notifyLoginFail(Throwable ex) {
        if (mThirdLoginCallback != null) {
            mThirdLoginCallback.onLoginFail(ex);
        }
    }

    private void notifyLoginCancel() {
        if (mThirdLoginCallback != null) {
            mThirdLoginCallback.onLoginCancel();
        }
    }

}
