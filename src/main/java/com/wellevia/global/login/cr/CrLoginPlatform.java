/*
 * Runs the authorization-code login through the web-view login screen with its own config.
 * checkConfig decodes the client id, redirect URI and login page from the third-account config;
 * thirdLogin appends the OAuth query to that page and opens the screen, so it needs checkConfig to
 * have run first. onActivityResult reads code and error from the redirect query and reports
 * exactly one outcome.
 */
package com.wellevia.global.login.cr;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.base.utils.StringUtils;
import com.wellevia.global.login.LoginManager2;
import com.wellevia.global.login.ThirdAccountConfigBean;
import com.wellevia.global.login.ThirdLoginResult;
import com.wellevia.global.login.base.FragmentWebViewLogin;
import com.wellevia.global.login.base.WebViewLoginActivity;
import com.wellevia.global.login.factory.BaseLoginPlatform;

/**
 * Crunchyroll login in the web-view login (authorization-code flow): the configured login page
 * redirects to the configured redirect URI with a "code", which is handed on as the third code
 * for the server to redeem.
 */
public class CrLoginPlatform extends BaseLoginPlatform {

    /**
     * Passed to startActivityForResult and matched in onActivityResult; it differs from the other
     * platforms' codes (10006, 10008 to 10010) so results are not confused.
     */
    private static final int RC_CR_LOGIN = 10007;

    /**
     * All three stay null until checkConfig succeeds.
     */
    private String clientId;
    private String redirectUri;
    private String loginUrl;

    @Override
    protected boolean checkConfig() {
        try {
            ThirdAccountConfigBean.CrunchyrollConfig crConfig =
                    LoginManager2.getInstance().getThirdAccountConfig().getCrConfig();
            clientId = StringUtils.decode(crConfig.getClientId());
            redirectUri = StringUtils.decode(crConfig.getRedirectUri());
            loginUrl = StringUtils.decode(crConfig.getLoginUrl());
            LogUtils.debug("-----CrLoginPlatform-----clientId:" + clientId + " redirectUri:" + redirectUri
                    + " loginUrl:" + loginUrl);
            // All three values must be non-empty; loginUrl is needed because the page address is
            // not fixed here.
            return !TextUtils.isEmpty(clientId) && !TextUtils.isEmpty(redirectUri) && !TextUtils.isEmpty(loginUrl);
        } catch (Exception e) {
            // Any exception while reading the config disables the platform instead of crashing.
            LogUtils.error("-----CrLoginPlatform-----crunchyroll config error" + e.toString());
            return false;
        }
    }

    @Override
    protected void initThird() {
    }

    @Override
    protected void thirdLogin() {
        // The parameters are added after any query the configured page already has, e.g. login?x=1
        // becomes login?x=1&client_id=…&redirect_uri=…&response_type=code, with each value
        // percent-encoded.
        String url = Uri.parse(loginUrl).buildUpon()
                .appendQueryParameter("client_id", clientId)
                .appendQueryParameter("redirect_uri", redirectUri)
                .appendQueryParameter("response_type", "code")
                .build().toString();
        Bundle bundle = new Bundle();
        bundle.putString("loginLoadUrl", url);
        // The title comes from a string resource looked up by name.
        bundle.putString("headTitle", ResourceHelper.getString(mContext, "global_lib_login_cr"));
        // The redirect URI goes to the screen; its result is read back under the "redirectUrl"
        // extra.
        bundle.putString("re_intercept", redirectUri);
        // mContext must be an Activity, since the result comes back through its
        // startActivityForResult.
        Intent intent = WebViewLoginActivity.getIntent(mContext, FragmentWebViewLogin.class, bundle);
        ((Activity) mContext).startActivityForResult(intent, RC_CR_LOGIN);
    }

    @Override
    public void logout() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes are ignored; without a callback there is no one to
        // report to.
        if (requestCode != RC_CR_LOGIN || mThirdLoginCallback == null) {
            return;
        }
        // A cancelled screen is reported before data is looked at, since data may be absent then.
        if (resultCode == Activity.RESULT_CANCELED) {
            mThirdLoginCallback.onLoginCancel();
            return;
        }
        String redirectUrl = data == null ? null : data.getStringExtra("redirectUrl");
        // Any result other than OK, or an OK with no URL, is a failure.
        if (resultCode != Activity.RESULT_OK || TextUtils.isEmpty(redirectUrl)) {
            mThirdLoginCallback.onLoginFail(new Exception("crunchyroll resultCode is" + resultCode));
            return;
        }
        // The code comes in the query, not the fragment.
        Uri result = Uri.parse(redirectUrl);
        String code = result.getQueryParameter("code");
        String error = result.getQueryParameter("error");
        // Checked before the code so a refusal on the consent page counts as cancel.
        if ("access_denied".equals(error)) {
            mThirdLoginCallback.onLoginCancel();
        } else if (TextUtils.isEmpty(code)) {
            // The failure message carries the error, which may be null.
            mThirdLoginCallback.onLoginFail(new Exception("crunchyroll error is" + error));
        } else {
            mThirdLoginCallback.onLoginSuccess(ThirdLoginResult.ofThirdCode(code));
        }
    }
}
