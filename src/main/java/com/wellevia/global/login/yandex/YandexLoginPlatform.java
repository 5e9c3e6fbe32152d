package com.wellevia.global.login.yandex;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.update.config.ConfigReader;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.login.ThirdLoginResult;
import com.wellevia.global.login.base.FragmentWebViewLogin;
import com.wellevia.global.login.base.WebViewLoginActivity;
import com.wellevia.global.login.factory.BaseLoginPlatform;

/**
 * Yandex login in the web-view login (authorization-code flow): Yandex's authorize page redirects
 * to the redirect URI from the settings ("yandex_redirect_uri") with a "code", which is handed on
 * as the third code for the server to redeem.
 */
public class YandexLoginPlatform extends BaseLoginPlatform {

    private static final int RC_YANDEX_LOGIN = 10009;

    private String clientId;
    private String redirectUri;

    @Override
    protected boolean checkConfig() {
        try {
            clientId = ConfigReader.getString(mContext, "yandex_client_id", false);
            redirectUri = ConfigReader.getString(mContext, "yandex_redirect_uri", false);
            LogUtils.debug("-----YandexLoginPlatform-----clientId:" + clientId + " redirectUri:" + redirectUri);
            return !TextUtils.isEmpty(clientId) && !TextUtils.isEmpty(redirectUri);
        } catch (Exception e) {
            LogUtils.error("-----YandexLoginPlatform-----yandex config error" + e.toString());
            return false;
        }
    }

    @Override
    protected void initThird() {
    }

    @Override
    protected void thirdLogin() {
        String url = Uri.parse("https://oauth.yandex.ru/authorize").buildUpon()
                .appendQueryParameter("client_id", clientId)
                .appendQueryParameter("redirect_uri", redirectUri)
                .appendQueryParameter("response_type", "code")
                .build().toString();
        Bundle bundle = new Bundle();
        bundle.putString("loginLoadUrl", url);
        bundle.putString("headTitle", ResourceHelper.getString(mContext, "global_lib_login_yandex"));
        bundle.putString("re_intercept", redirectUri);
        Intent intent = WebViewLoginActivity.getIntent(mContext, FragmentWebViewLogin.class, bundle);
        ((Activity) mContext).startActivityForResult(intent, RC_YANDEX_LOGIN);
    }

    @Override
    public void logout() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_YANDEX_LOGIN || mThirdLoginCallback == null) {
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            mThirdLoginCallback.onLoginCancel();
            return;
        }
        String redirectUrl = data == null ? null : data.getStringExtra("redirectUrl");
        if (resultCode != Activity.RESULT_OK || TextUtils.isEmpty(redirectUrl)) {
            mThirdLoginCallback.onLoginFail(new Exception("yandex resultCode is" + resultCode));
            return;
        }
        Uri result = Uri.parse(redirectUrl);
        String code = result.getQueryParameter("code");
        String error = result.getQueryParameter("error");
        if (TextUtils.isEmpty(code)) {
            // OAuth's "access_denied" is the user saying no on the consent page.
            if ("access_denied".equals(error)) {
                mThirdLoginCallback.onLoginCancel();
            } else {
                mThirdLoginCallback.onLoginFail(new Exception("yandex error is" + error));
            }
        } else {
            mThirdLoginCallback.onLoginSuccess(ThirdLoginResult.ofThirdCode(code));
        }
    }
}
