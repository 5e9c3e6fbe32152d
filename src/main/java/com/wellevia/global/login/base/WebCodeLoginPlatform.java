/*
 * Base for web-view logins that end in an authorization code; a subclass supplies only its name,
 * client-id key, request code and authorize URL. checkConfig reads the client id and
 * "<name>_redirect_uri" from ConfigReader into the shared fields, thirdLogin opens the login
 * screen on authorizeUrl, and onActivityResult takes the code from the redirect query. The
 * onNoCode hook lets a provider decide how a codeless redirect is reported.
 */
package com.wellevia.global.login.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.update.config.ConfigReader;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.login.ThirdLoginResult;
import com.wellevia.global.login.factory.BaseLoginPlatform;

/**
 * A login in the web-view login on the authorization-code flow: the provider's authorize page
 * redirects to the redirect URI from the settings ("&lt;name&gt;_redirect_uri") with a "code", which
 * is handed on as the third code for the server to redeem.
 */
public abstract class WebCodeLoginPlatform extends BaseLoginPlatform {

    /**
     * Filled by checkConfig; subclasses read both in authorizeUrl, so authorizeUrl is only valid
     * after checkConfig succeeds.
     */
    protected String clientId;
    protected String redirectUri;

    /**
     * The provider's name: the prefix of its settings keys, its title string and its log lines.
     */
    protected abstract String name();

    /**
     * The settings key of the client id.
     */
    protected abstract String clientIdKey();

    /**
     * Matched against the result in onActivityResult; each subclass must return its own value.
     */
    protected abstract int requestCode();

    /**
     * The authorize page to load, built from {@link #clientId} and {@link #redirectUri}.
     */
    protected abstract String authorizeUrl();

    /**
     * The redirect came back without a code: OAuth's "access_denied" is the user saying no on the
     * consent page.
     */
    protected void onNoCode(String error) {
        // Any other error, including none at all (null), is reported as failure with the error
        // text in the message.
        if ("access_denied".equals(error)) {
            mThirdLoginCallback.onLoginCancel();
        } else {
            mThirdLoginCallback.onLoginFail(new Exception(name() + " error is" + error));
        }
    }

    @Override
    protected boolean checkConfig() {
        // Uses the runtime subclass name, e.g. "-----VkLoginPlatform-----".
        String tag = "-----" + getClass().getSimpleName() + "-----";
        try {
            clientId = ConfigReader.getString(mContext, clientIdKey(), false);
            // For name "vk" the keys are "vk_client_id" and "vk_redirect_uri".
            redirectUri = ConfigReader.getString(mContext, name() + "_redirect_uri", false);
            LogUtils.debug(tag + "clientId:" + clientId + " redirectUri:" + redirectUri);
            // Both values must be non-empty for the platform to be usable.
            return !TextUtils.isEmpty(clientId) && !TextUtils.isEmpty(redirectUri);
        } catch (Exception e) {
            LogUtils.error(tag + name() + " config error" + e.toString());
            return false;
        }
    }

    @Override
    protected void initThird() {
    }

    @Override
    protected void thirdLogin() {
        Bundle bundle = new Bundle();
        bundle.putString("loginLoadUrl", authorizeUrl());
        // Example: name "yandex" gives the string resource "global_lib_login_yandex".
        bundle.putString("headTitle", ResourceHelper.getString(mContext, "global_lib_login_" + name()));
        // The redirect URI goes to the screen; its result is read back under the "redirectUrl"
        // extra.
        bundle.putString("re_intercept", redirectUri);
        // mContext must be an Activity, since the result comes back through its
        // startActivityForResult.
        Intent intent = WebViewLoginActivity.getIntent(mContext, FragmentWebViewLogin.class, bundle);
        ((Activity) mContext).startActivityForResult(intent, requestCode());
    }

    @Override
    public void logout() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode() is this platform's code; the parameter is the code of the result being
        // delivered.
        if (requestCode != requestCode() || mThirdLoginCallback == null) {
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
            mThirdLoginCallback.onLoginFail(new Exception(name() + " resultCode is" + resultCode));
            return;
        }
        // The code comes in the query, e.g. redirect?code=abc gives "abc".
        Uri result = Uri.parse(redirectUrl);
        String code = result.getQueryParameter("code");
        if (TextUtils.isEmpty(code)) {
            // An empty code counts as missing; error may be null.
            onNoCode(result.getQueryParameter("error"));
        } else {
            // Only the code is passed on; no user info is fetched here.
            mThirdLoginCallback.onLoginSuccess(ThirdLoginResult.ofThirdCode(code));
        }
    }
}
