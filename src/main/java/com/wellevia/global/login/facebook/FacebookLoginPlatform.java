/*
 * Runs Facebook sign-in through the Facebook SDK and turns the result into a ThirdLoginResult for
 * the shared login listener. initThird registers one SDK callback, and thirdLogin either reuses a
 * still-valid access token or opens the SDK login screen; the host's onActivityResult must forward
 * results here so that callback fires. Both paths meet in requestUserInfo, which fetches id, name
 * and email from the Graph API and hands the JSON to handleUserInfo. The loading dialog is kept in
 * a field because requestUserInfo shows it but the Graph callback or handleUserInfo dismisses it
 * later.
 */
package com.wellevia.global.login.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.Gson;
import com.wellevia.global.base.ui.view.LoadingDialog;
import com.wellevia.global.base.utils.DialogUtil;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.base.utils.TaskExecutor;
import com.wellevia.global.login.ThirdLoginResult;
import com.wellevia.global.login.factory.BaseLoginPlatform;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONObject;

public class FacebookLoginPlatform extends BaseLoginPlatform {
    /**
     * Created once by initThird; while it is null no SDK callback is registered and
     * onActivityResult drops results.
     */
    private CallbackManager callbackManager;
    private LoadingDialog loadingDialog;

    @Override
    protected void initThird() {
        if (this.callbackManager == null) {
            // Set before the callback manager is created so the SDK's background work runs on the
            // shared app executor.
            FacebookSdk.setExecutor(TaskExecutor.getExecutor());
            this.callbackManager = CallbackManager.Factory.create();
            // The LoginManager is a singleton, so the null guard above keeps repeated logins from
            // registering this callback more than once.
            LoginManager.getInstance().registerCallback(this.callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    LogUtils.info("FacebookLoginPlatform---facebook login onSuccess");
                    // A fresh login takes the same Graph lookup as a reused token does in
                    // thirdLogin.
                    FacebookLoginPlatform.this.requestUserInfo(loginResult.getAccessToken());
                }

                @Override
                public void onCancel() {
                    LogUtils.warn("FacebookLoginPlatform---facebook login onCancel.");
                    FacebookLoginPlatform.this.mThirdLoginCallback.onLoginCancel();
                }

                @Override
                public void onError(FacebookException e) {
                    LogUtils.warn("FacebookLoginPlatform---facebook login onError: " + e.toString());
                    FacebookLoginPlatform.this.mThirdLoginCallback.onLoginFail(e);
                }
            });
        }
    }

    @Override
    public void logout() {
        // Clears the SDK's current token, so the next thirdLogin shows the login screen instead of
        // reusing a session.
        LoginManager.getInstance().logOut();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.callbackManager != null) {
            // Lets the SDK decode the login result and call the FacebookCallback registered in
            // initThird.
            this.callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected boolean checkConfig() {
        // No app-side settings are read, so login always goes ahead.
        return true;
    }

    @Override
    protected void thirdLogin() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // A missing or expired token means the user must sign in again; the result then arrives
        // through onActivityResult, not here. mContext must be an Activity for the cast.
        if (accessToken == null || accessToken.isExpired()) {
            LoginManager.getInstance().logInWithReadPermissions((Activity) this.mContext, Arrays.asList(new String[]{"public_profile", "email"}));
            return;
        }
        LogUtils.info("FacebookLoginPlatform---startLogin accessToken");
        requestUserInfo(accessToken);
    }

    private void requestUserInfo(final AccessToken accessToken) {
        // Shown here and dismissed either below when no JSON comes back or in handleUserInfo, so
        // each outcome closes it.
        this.loadingDialog = DialogUtil.showLoading(this.mContext);
        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject jsonObject, GraphResponse graphResponse) {
                if (jsonObject != null) {
                    LogUtils.info("FacebookLoginPlatform---jsonObject: " + jsonObject.toString());
                    FacebookLoginPlatform.this.handleUserInfo(accessToken, jsonObject);
                    return;
                }
                DialogUtil.dismissLoading(FacebookLoginPlatform.this.loadingDialog);
                FacebookLoginPlatform.this.mThirdLoginCallback.onLoginFail(new RuntimeException("getFBUserInfo jsonObject is null"));
            }
        });
        Bundle parameters = new Bundle();
        // Only these three fields are asked for; the id is later used to build the avatar URL.
        parameters.putString("fields", "id, name, email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    private void handleUserInfo(AccessToken accessToken, JSONObject jsonObject) {
        // Gson maps the Graph JSON onto the bean; the token comes from the SDK's AccessToken, not
        // from the JSON.
        FacebookUserInfoBean userInfoBean = new Gson().fromJson(jsonObject.toString(), FacebookUserInfoBean.class);
        String fbId = userInfoBean.getId();
        String fbToken = accessToken.getToken();
        String fbName = userInfoBean.getName();
        String fbEmail = userInfoBean.getEmail();
        String fbAvatar = "";
        try {
            fbAvatar = new URL("https://graph.facebook.com/" + fbId + "/picture?width=200&height=150").toString();
        } catch (MalformedURLException e) {
            // A bad URL still counts as a successful login; the avatar stays an empty string.
            LogUtils.logException("FacebookLoginPlatform---", e);
            LogUtils.info("FacebookLoginPlatform---Facebook User Info: \nfbId: " + fbId + "\nfbName: " + fbName + "\nfbEmail: " + fbEmail + "\nfbAvatar: " + fbAvatar);
            DialogUtil.dismissLoading(this.loadingDialog);
            ThirdLoginResult loginResult2 = ThirdLoginResult.createFromThird(fbId, fbToken, fbName, fbEmail, fbAvatar, "");
            this.mThirdLoginCallback.onLoginSuccess(loginResult2);
            return;
        } catch (Throwable th) {
            // The login is still reported without an avatar before the failure is passed on
            LogUtils.info("FacebookLoginPlatform---Facebook User Info: \nfbId: " + fbId + "\nfbName: " + fbName + "\nfbEmail: " + fbEmail + "\nfbAvatar: " + fbAvatar);
            DialogUtil.dismissLoading(this.loadingDialog);
            this.mThirdLoginCallback.onLoginSuccess(ThirdLoginResult.createFromThird(fbId, fbToken, fbName, fbEmail, fbAvatar, ""));
            throw th;
        }
        // Normal path: log, close the loading dialog, then report success with the built avatar
        // URL.
        LogUtils.info("FacebookLoginPlatform---Facebook User Info: \nfbId: " + fbId + "\nfbName: " + fbName + "\nfbEmail: " + fbEmail + "\nfbAvatar: " + fbAvatar);
        DialogUtil.dismissLoading(this.loadingDialog);
        ThirdLoginResult loginResult = ThirdLoginResult.createFromThird(fbId, fbToken, fbName, fbEmail, fbAvatar, "");
        this.mThirdLoginCallback.onLoginSuccess(loginResult);
    }
}
