/*
 * WeChat login on WebCodeLoginPlatform; its settings keys are "wechat_app_id" and
 * "wechat_redirect_uri".
 */
package com.wellevia.global.login.wechat;

import android.net.Uri;

import com.wellevia.global.login.base.WebCodeLoginPlatform;

/**
 * WeChat login in the web-view login (authorization-code flow on WeChat's QR-code login page).
 */
public class WechatLoginPlatform extends WebCodeLoginPlatform {

    @Override
    protected String name() {
        return "wechat";
    }

    @Override
    protected String clientIdKey() {
        return "wechat_app_id";
    }

    @Override
    protected int requestCode() {
        // Must differ from the other platforms' codes (10006 to 10009).
        return 10010;
    }

    @Override
    protected String authorizeUrl() {
        // WeChat names the client id "appid"; "#wechat_redirect" is added after build, so it is a
        // fragment that follows the encoded query, not a parameter.
        return Uri.parse("https://open.weixin.qq.com/connect/qrconnect").buildUpon()
                .appendQueryParameter("appid", clientId)
                .appendQueryParameter("redirect_uri", redirectUri)
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("scope", "snsapi_login")
                .build().toString() + "#wechat_redirect";
    }

    /**
     * WeChat redirects without a code when the user refuses.
     */
    @Override
    protected void onNoCode(String error) {
        // Every redirect without a code is reported as cancel; the error value is not checked.
        mThirdLoginCallback.onLoginCancel();
    }
}
