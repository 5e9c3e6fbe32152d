/*
 * VK login on WebCodeLoginPlatform; its settings keys are "vk_client_id" and "vk_redirect_uri".
 */
package com.wellevia.global.login.vk;

import android.net.Uri;

import com.wellevia.global.login.base.WebCodeLoginPlatform;

/**
 * VK login in the web-view login (authorization-code flow on VK's authorize page).
 */
public class VkLoginPlatform extends WebCodeLoginPlatform {

    @Override
    protected String name() {
        return "vk";
    }

    @Override
    protected String clientIdKey() {
        return "vk_client_id";
    }

    @Override
    protected int requestCode() {
        // Must differ from the other platforms' codes (10006, 10007, 10009, 10010).
        return 10008;
    }

    @Override
    protected String authorizeUrl() {
        // display=mobile asks for the phone layout and scope=email asks for the email permission;
        // Uri.Builder percent-encodes the client id and redirect URI.
        return Uri.parse("https://oauth.vk.com/authorize").buildUpon()
                .appendQueryParameter("client_id", clientId)
                .appendQueryParameter("redirect_uri", redirectUri)
                .appendQueryParameter("display", "mobile")
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("scope", "email")
                .build().toString();
    }
}
