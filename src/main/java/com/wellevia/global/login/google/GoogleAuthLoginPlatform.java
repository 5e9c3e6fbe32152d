/*
 * Signs in with Google through the AppAuth browser flow, which PlatformFactory picks when Google
 * services are missing. checkConfig loads the client id and redirect path and starts a blank
 * AuthState, initThird builds one authorization request from them, and thirdLogin opens it with
 * request code 10011. The result comes back through onActivityResult, where the authorization code
 * is exchanged for tokens and the id token's claims become a ThirdLoginResult. authState keeps the
 * latest tokens so logout can revoke the access token.
 */
package com.wellevia.global.login.google;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.auth0.android.jwt.JWT;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.base.utils.StringUtils;
import com.wellevia.global.base.utils.ToastUtil2;
import com.wellevia.global.login.LoginManager2;
import com.wellevia.global.login.ThirdLoginResult;
import com.wellevia.global.login.factory.BaseLoginPlatform;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.nio.charset.StandardCharsets;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.TokenResponse;

import okhttp3.FormBody;
import okhttp3.Request;

public class GoogleAuthLoginPlatform extends BaseLoginPlatform {
    /**
     * Updated with both the authorization response and the token response; logout reads its access
     * token.
     */
    private AuthState authState;
    /**
     * Built only once per instance in initThird, so later changes to the client id or redirect
     * path do not reach it.
     */
    AuthorizationRequest authRequest;
    private String clientId;
    private String redirectPath;

    @Override
    protected boolean checkConfig() {
        try {
            String rawClientId = LoginManager2.getInstance().getThirdAccountConfig().getGoogleConfig().getAndroidClientId();
            String redirectUriPath = LoginManager2.getInstance().getThirdAccountConfig().getGoogleConfig().getRedirectUrl();
            this.clientId = StringUtils.resolve(rawClientId);
            this.redirectPath = StringUtils.resolve(redirectUriPath);
            // Each config check starts from an empty state, dropping tokens from an earlier login
            // on this instance.
            this.authState = AuthState.jsonDeserialize("{}");
            LogUtils.info("AuthGoogleLoginPlatform---AuthGoogleLoginPlatform google_android_client_id: " + this.clientId + " oauth2redirect:" + this.redirectPath);
            // Both values must be non-empty for login to go ahead.
            return !TextUtils.isEmpty(this.clientId) && !TextUtils.isEmpty(this.redirectPath);
        } catch (Exception e) {
            LogUtils.warn("AuthGoogleLoginPlatform---AuthGoogleLoginPlatform config error" + e.getMessage());
            // Any failure reading the config, such as a missing Google entry, is shown to the user
            // as a toast and blocks login.
            ToastUtil2.show(ResourceHelper.getString(this.mContext, "global_lib_login_without_gms_error"));
            return false;
        }
    }

    @Override
    protected void initThird() {
        if (this.authRequest == null) {
            if (this.clientId.length() == 0) {
                throw new IllegalArgumentException("google login parameter is null or empty.");
            }
            AuthorizationServiceConfiguration serviceConfig = new AuthorizationServiceConfiguration(Uri.parse("https://accounts.google.com/o/oauth2/v2/auth"), Uri.parse("https://www.googleapis.com/oauth2/v4/token"));
            // With package com.example.app and path oauth2redirect this gives
            // com.example.app:/oauth2redirect, the URI the browser must return to.
            String redirectUri = this.mContext.getPackageName() + ":/" + this.redirectPath;
            LogUtils.info("AuthGoogleLoginPlatform---google_web_client_id: " + this.clientId + " redirectUri: " + redirectUri);
            // Asks for an authorization code, exchanged later in onActivityResult, with email,
            // openid and profile scopes so the id token carries name, email and picture claims.
            this.authRequest = new AuthorizationRequest.Builder(serviceConfig, this.clientId, "code", Uri.parse(redirectUri)).setScopes("email", "openid", "profile").build();
        }
    }

    @Override
    public void logout() {
        // Without an access token there is nothing to revoke.
        if (TextUtils.isEmpty(this.authState.getAccessToken())) {
            LogUtils.info("AuthGoogleLoginPlatform---appAuthState is null");
            return;
        }
        // Revocation runs through requestSecond; its outcome is only logged and no listener method
        // is called.
        requestSecond(buildRevokeRequest(this.authState.getAccessToken()), new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(String s) {
                LogUtils.info("AuthGoogleLoginPlatform---logout onNext : " + s);
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.warn("AuthGoogleLoginPlatform---logout error msg : " + e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10011 must match the request code used in thirdLogin; other results are ignored.
        if (requestCode == 10011) {
            AuthorizationResponse response = AuthorizationResponse.fromIntent(data);
            AuthorizationException ex = AuthorizationException.fromIntent(data);
            // When a response is present the code below exchanges its code for tokens.
            if (response != null) {
                this.authState.update(response, ex);
                new AuthorizationService(this.mContext).performTokenRequest(response.createTokenExchangeRequest(), new AuthorizationService.TokenResponseCallback() {
                    @Override
                    public void onTokenRequestCompleted(TokenResponse tokenResponse, AuthorizationException authorizationException) {
                        // Stores the tokens so getIdToken below and a later logout can read them.
                        GoogleAuthLoginPlatform.this.authState.update(tokenResponse, authorizationException);
                        if (authorizationException != null) {
                            GoogleAuthLoginPlatform.this.mThirdLoginCallback.onLoginFail(authorizationException);
                            return;
                        }
                        String idToken = GoogleAuthLoginPlatform.this.authState.getIdToken();
                        JWT jwt;
                        try {
                            // A null or malformed id token makes this throw, which is reported as
                            // a login failure.
                            jwt = new JWT(idToken);
                        } catch (Exception e) {
                            GoogleAuthLoginPlatform.this.mThirdLoginCallback.onLoginFail(e);
                            return;
                        }
                        // The subject claim is used as the account id, and the raw id token is
                        // passed on as the token.
                        ThirdLoginResult loginResult = ThirdLoginResult.createFromThird(jwt.getSubject(), idToken, jwt.getClaim("name").asString(), jwt.getClaim("email").asString(), jwt.getClaim("picture").asString(), "");
                        GoogleAuthLoginPlatform.this.mThirdLoginCallback.onLoginSuccess(loginResult);
                    }
                });
            } else if (ex == null || ex.code == 1) {
                this.mThirdLoginCallback.onLoginCancel();
            } else {
                this.mThirdLoginCallback.onLoginFail(ex);
            }
        }
    }

    @Override
    protected void thirdLogin() {
        ((Activity) this.mContext).startActivityForResult(new AuthorizationService(this.mContext).getAuthorizationRequestIntent(this.authRequest), 10011);
    }

    private Request buildRevokeRequest(String authToken) {
        // Sends the token as a UTF-8 form field in a POST to Google's revoke endpoint.
        return new Request.Builder().url("https://accounts.google.com/o/oauth2/revoke").post(new FormBody.Builder(StandardCharsets.UTF_8).add("token", authToken).build()).build();
    }
}
