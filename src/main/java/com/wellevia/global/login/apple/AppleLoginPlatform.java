/*
 * Runs Sign in with Apple through the web-view login screen. checkConfig fills clientId and
 * callbackUrl from the third-account config; thirdLogin builds the authorize URL from them and
 * opens the screen, so it needs checkConfig to have run first. onActivityResult parses the
 * redirect fragment and reports exactly one of cancel, fail or success to mThirdLoginCallback.
 */
package com.wellevia.global.login.apple;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.auth0.android.jwt.JWT;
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
 * Sign in with Apple in the web-view login: Apple's authorize page redirects to the configured
 * callback URL with the authorization code and the identity token in the fragment; the user id
 * and email are read from the token's claims.
 */
public class AppleLoginPlatform extends BaseLoginPlatform {

    /**
     * Passed to startActivityForResult and matched in onActivityResult; it differs from the other
     * platforms' codes (10007 to 10010) so results are not confused.
     */
    private static final int RC_APPLE_LOGIN = 10006;

    /**
     * Both stay null until checkConfig succeeds.
     */
    private String clientId;
    private String callbackUrl;

    @Override
    protected boolean checkConfig() {
        try {
            ThirdAccountConfigBean.AppleConfig appleConfig =
                    LoginManager2.getInstance().getThirdAccountConfig().getAppleConfig();
            clientId = StringUtils.decode(appleConfig.getClientId());
            callbackUrl = StringUtils.decode(appleConfig.getAppleLoginCallbackUrl());
            LogUtils.debug("-----AppleLoginPlatform-----clientId:" + clientId + " callbackUrl:" + callbackUrl);
            // Both values must be non-empty for the platform to be usable.
            return !TextUtils.isEmpty(clientId) && !TextUtils.isEmpty(callbackUrl);
        } catch (Exception e) {
            // Any exception while reading the config disables the platform instead of crashing.
            LogUtils.error("-----AppleLoginPlatform-----apple config error" + e.toString());
            return false;
        }
    }

    @Override
    protected void initThird() {
    }

    @Override
    protected void thirdLogin() {
        // "code id_token" may come back in the fragment only when no scope is asked for.
        String loginUrl = Uri.parse("https://appleid.apple.com/auth/authorize").buildUpon()
                .appendQueryParameter("client_id", clientId)
                .appendQueryParameter("redirect_uri", callbackUrl)
                .appendQueryParameter("response_type", "code id_token")
                .appendQueryParameter("response_mode", "fragment")
                .build().toString();
        Bundle bundle = new Bundle();
        // The login screen loads this URL.
        bundle.putString("loginLoadUrl", loginUrl);
        // The title comes from a string resource looked up by name.
        bundle.putString("headTitle", ResourceHelper.getString(mContext, "global_lib_login_apple"));
        // The callback URL goes to the screen; its result is read back under the "redirectUrl"
        // extra.
        bundle.putString("re_intercept", callbackUrl);
        // mContext must be an Activity, since the result comes back through its
        // startActivityForResult.
        Intent intent = WebViewLoginActivity.getIntent(mContext, FragmentWebViewLogin.class, bundle);
        ((Activity) mContext).startActivityForResult(intent, RC_APPLE_LOGIN);
    }

    @Override
    public void logout() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes are ignored, so one dispatch can reach every platform;
        // without a callback there is no one to report to.
        if (requestCode != RC_APPLE_LOGIN || mThirdLoginCallback == null) {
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
            mThirdLoginCallback.onLoginFail(new Exception("apple resultCode is" + resultCode));
            return;
        }
        // Apple puts its values in the fragment; copying the fragment in as the query of an empty
        // Uri lets getQueryParameter split and decode it. Example: callback#code=abc&id_token=xyz
        // gives code "abc" and id_token "xyz".
        Uri result = new Uri.Builder().encodedQuery(Uri.parse(redirectUrl).getEncodedFragment()).build();
        String code = result.getQueryParameter("code");
        String idToken = result.getQueryParameter("id_token");
        String error = result.getQueryParameter("error");
        // Checked first so a refusal counts as cancel, not as failure for a missing code.
        if ("user_cancelled_authorize".equals(error)) {
            mThirdLoginCallback.onLoginCancel();
        } else if (TextUtils.isEmpty(code) || TextUtils.isEmpty(idToken)) {
            // Both the code and the token are needed; error may be null here.
            mThirdLoginCallback.onLoginFail(new Exception("apple error is" + error));
        } else {
            try {
                // The JWT constructor throws on a malformed token, and that is reported as
                // failure.
                JWT jwt = new JWT(idToken);
                // The subject claim becomes the user id and the email claim the email; the code
                // and the raw token are passed along too.
                mThirdLoginCallback.onLoginSuccess(ThirdLoginResult.createFromThirdWithAppleToken(
                        jwt.getSubject(), code, "", jwt.getClaim("email").asString(), "", "", idToken));
            } catch (Exception e) {
                mThirdLoginCallback.onLoginFail(e);
            }
        }
    }
}
