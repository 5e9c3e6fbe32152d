/*
 * Yandex login on WebCodeLoginPlatform; its settings keys are "yandex_client_id" and
 * "yandex_redirect_uri".
 */
package com.wellevia.global.login.yandex;

import android.net.Uri;

import com.wellevia.global.login.base.WebCodeLoginPlatform;

/**
 * Yandex login in the web-view login (authorization-code flow on Yandex's authorize page).
 */
public class YandexLoginPlatform extends WebCodeLoginPlatform {

    @Override
    protected String name() {
        return "yandex";
    }

    @Override
    protected String clientIdKey() {
        return "yandex_client_id";
    }

    @Override
    protected int requestCode() {
        // Must differ from the other platforms' codes (10006 to 10008, 10010).
        return 10009;
    }

    @Override
    protected String authorizeUrl() {
        // No scope is sent; Uri.Builder percent-encodes the client id and redirect URI.
        return Uri.parse("https://oauth.yandex.ru/authorize").buildUpon()
                .appendQueryParameter("client_id", clientId)
                .appendQueryParameter("redirect_uri", redirectUri)
                .appendQueryParameter("response_type", "code")
                .build().toString();
    }
}
