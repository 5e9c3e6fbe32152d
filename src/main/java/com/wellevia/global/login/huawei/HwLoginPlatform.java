/*
 * Runs a Huawei account sign-in and returns a ThirdLoginResult. checkConfig takes the app id,
 * secret and redirect URL from LoginManager2's third-account config. initThird builds
 * accountService to ask for an authorization code; thirdLogin and logout both use that service, so
 * initThird must run first. thirdLogin opens the sign-in screen under request code 10012, and
 * onActivityResult copies union id, avatar, email and name into userInfo. requestToken then
 * exchanges the code on an IO thread, and handleAccessToken adds the access token on the main
 * thread before reporting success.
 */
package com.wellevia.global.login.huawei;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.wellevia.global.base.utils.JsonUtils;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.base.utils.StringUtils;
import com.wellevia.global.login.LoginManager2;
import com.wellevia.global.login.ThirdAccountConfigBean;
import com.wellevia.global.login.ThirdLoginResult;
import com.wellevia.global.login.factory.BaseLoginPlatform;
import com.wellevia.global.login.net.HttpClient;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.nio.charset.StandardCharsets;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HwLoginPlatform extends BaseLoginPlatform {
    private AccountAuthService accountService;
    /**
     * Filled in two steps, profile fields from the sign-in result and the token after the
     * exchange; the same object goes to onLoginSuccess.
     */
    private ThirdLoginResult userInfo = new ThirdLoginResult();

    private String clientId;
    private String clientSecret;
    private String redirectUri;

    @Override
    protected boolean checkConfig() {
        try {
            // A null config along this chain throws NullPointerException, caught below, so
            // checkConfig returns false.
            ThirdAccountConfigBean.HwConfig hpConfig = LoginManager2.getInstance().getThirdAccountConfig().getHwConfig();
            String clientId = hpConfig.getAppId();
            String clientSecret = hpConfig.getAppSecret();
            String redirectUri = hpConfig.getHwRedirectUrl();

            this.clientId = StringUtils.nullToEmpty(clientId);
            this.clientSecret = StringUtils.nullToEmpty(clientSecret);
            this.redirectUri = StringUtils.nullToEmpty(redirectUri);
            // Logs the client id and redirect URI but not the secret.
            LogUtils.info("-HwLoginPlatform-hw clientId: " + this.clientId + " redirectUri:" + this.redirectUri);
        } catch (Exception e) {
            LogUtils.error("-HwLoginPlatform-hw config error: " + e.toString());
            return false;
        }
        return true;
    }

    @Override
    protected void initThird() {
        // setAuthorizationCode makes the sign-in result carry the code that requestToken exchanges
        // for tokens.
        AccountAuthParams authParams = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
                .setAuthorizationCode() //获取授权码
                .createParams();
        accountService = AccountAuthManager.getService(mContext, authParams);
    }

    /**
     * Needs initThird to have set accountService and mContext to be an Activity; 10012 must match
     * the check in onActivityResult.
     */
    @Override
    protected void thirdLogin() {
        ((Activity)mContext).startActivityForResult(accountService.getSignInIntent(), 10012);
    }

    @Override
    public void logout() {
        // signOut completes asynchronously; the listener only logs and no login callback is
        // called.
        accountService.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                LogUtils.info("-HwLoginPlatform- hw sign out completed");
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10012) {
            // Unlike the Honor flow, parsing uses only the intent, not resultCode.
            Task<AuthAccount> authAccountTask = AccountAuthManager.parseAuthResultFromIntent(data);
            if (authAccountTask.isSuccessful()) {
                //授权成功处理
                AuthAccount authAccount = authAccountTask.getResult();

                // Profile fields come straight from the sign-in account; only the token is added
                // after the exchange.
                userInfo.setThirdId(authAccount.getUnionId());
                userInfo.setThirdAvatar(authAccount.getAvatarUriString());
                userInfo.setThirdEmail(authAccount.getEmail());
                userInfo.setThirdName(authAccount.getDisplayName());

                requestToken(authAccount.getAuthorizationCode());
            } else {
                //授权失败处理
                mThirdLoginCallback.onLoginFail(authAccountTask.getException());
            }
        }
    }

    /**
     * Same authorization_code form as the Honor platform, sent to the Huawei token endpoint with
     * the values loaded by checkConfig.
     */
    private Request buildTokenRequest(String authorizationCode) {
        FormBody body = new FormBody.Builder(StandardCharsets.UTF_8)
                .add("grant_type", "authorization_code")
                .add("code", authorizationCode)
                .add("client_id", clientId)
                .add("client_secret", clientSecret)
                .add("redirect_uri", redirectUri)
                .build();
        return new Request.Builder()
                .url("https://oauth-login.cloud.huawei.com/oauth2/v3/token")
                .post(body)
                .build();
    }

    private void requestToken(String authorizationCode) {
        // Blocking call on an IO thread; a non-2xx status, a null body or a thrown IOException
        // reach onError, which runs on the main thread along with the rest of the Observer.
        Observable.<String>create(emitter -> {
            Response response = HttpClient.getClient().newCall(buildTokenRequest(authorizationCode)).execute();
            if (response.isSuccessful()) {
                ResponseBody body = response.body();
                if (body == null) {
                    emitter.onError(new RuntimeException("response body is null"));
                    return;
                }

                emitter.onNext(body.string());
                emitter.onComplete();
            } else {
                emitter.onError(new RuntimeException("response.isSuccessful is false"));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String s) {
                        LogUtils.info("-HwLoginPlatform- onNext");
                        handleAccessToken(s);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.error("-HwLoginPlatform- error msg : " + e.getMessage());
                        mThirdLoginCallback.onLoginFail(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void handleAccessToken(String s) {
        // A null parse result counts as failure; only accessToken is used, and the ID token is
        // ignored.
        HwAccessToken token = JsonUtils.fromJson(s, HwAccessToken.class);
        if (token == null) {
            mThirdLoginCallback.onLoginFail(new IllegalStateException("get accessToke success, but jsonToObject error"));
            return;
        }

        userInfo.setThirdToken(token.getAccessToken());

        mThirdLoginCallback.onLoginSuccess(userInfo);
    }
}
