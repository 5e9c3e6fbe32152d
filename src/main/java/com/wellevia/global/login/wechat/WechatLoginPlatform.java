package com.wellevia.global.login.wechat;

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
 * WeChat login in the web-view login (authorization-code flow): WeChat's QR-code login page
 * redirects to the redirect URI from the settings ("wechat_redirect_uri") with a "code", which is
 * handed on as the third code for the server to redeem.
 */
public class WechatLoginPlatform extends BaseLoginPlatform {

    private static final int RC_WECHAT_LOGIN = 10010;

    private String clientId;
    private String redirectUri;

    @Override
    protected boolean checkConfig() {
        try {
            clientId = ConfigReader.getString(mContext, "wechat_app_id", false);
            redirectUri = ConfigReader.getString(mContext, "wechat_redirect_uri", false);
            LogUtils.debug("-----WechatLoginPlatform-----clientId:" + clientId + " redirectUri:" + redirectUri);
            return !TextUtils.isEmpty(clientId) && !TextUtils.isEmpty(redirectUri);
        } catch (Exception e) {
            LogUtils.error("-----WechatLoginPlatform-----wechat config error" + e.toString());
            return false;
        }
    }

    @Override
    protected void initThird() {
    }

    @Override
    protected void thirdLogin() {
        String url = Uri.parse("https://open.weixin.qq.com/connect/qrconnect").buildUpon()
                .appendQueryParameter("appid", clientId)
                .appendQueryParameter("redirect_uri", redirectUri)
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("scope", "snsapi_login")
                .build().toString();
        Bundle bundle = new Bundle();
        bundle.putString("loginLoadUrl", url + "#wechat_redirect");
        bundle.putString("headTitle", ResourceHelper.getString(mContext, "global_lib_login_wechat"));
        bundle.putString("re_intercept", redirectUri);
        Intent intent = WebViewLoginActivity.getIntent(mContext, FragmentWebViewLogin.class, bundle);
        ((Activity) mContext).startActivityForResult(intent, RC_WECHAT_LOGIN);
    }

    @Override
    public void logout() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_WECHAT_LOGIN || mThirdLoginCallback == null) {
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            mThirdLoginCallback.onLoginCancel();
            return;
        }
        String redirectUrl = data == null ? null : data.getStringExtra("redirectUrl");
        if (resultCode != Activity.RESULT_OK || TextUtils.isEmpty(redirectUrl)) {
            mThirdLoginCallback.onLoginFail(new Exception("wechat resultCode is" + resultCode));
            return;
        }
        Uri result = Uri.parse(redirectUrl);
        String code = result.getQueryParameter("code");
        String error = result.getQueryParameter("error");
        if (TextUtils.isEmpty(code)) {
            // WeChat redirects without a code when the user refuses.
            mThirdLoginCallback.onLoginCancel();
        } else {
            mThirdLoginCallback.onLoginSuccess(ThirdLoginResult.ofThirdCode(code));
        }
    }
}
