/*
 * Runs a Honor ID sign-in and turns it into a ThirdLoginResult. checkConfig loads the client id,
 * secret and redirect URI. initThird calls updateHonorService and, depending on the reported
 * support flag, either starts sign-in at once or waits for the install listener to start it.
 * startSignIn opens the sign-in screen under request code 10013, and onActivityResult reads the
 * open id, avatar and authorization code. requestToken then swaps that code for tokens on an IO
 * thread, and handleAccessToken fills name, email and token from the ID token and reports success,
 * with userInfo carrying state across these steps.
 */
package com.wellevia.global.login.honor;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.auth0.android.jwt.Claim;
import com.auth0.android.jwt.JWT;
import com.hihonor.cloudservice.common.ApiException;
import com.hihonor.cloudservice.support.account.HonorIdSignInManager;
import com.hihonor.cloudservice.support.account.request.SignInOptionBuilder;
import com.hihonor.cloudservice.support.account.request.SignInOptions;
import com.hihonor.cloudservice.support.account.result.SignInAccountInfo;
import com.hihonor.cloudservice.support.account.service.HonorIDSignInService;
import com.hihonor.cloudservice.tasks.Task;
import com.hihonor.gamecenter.gcjointoperationsdk.GCJointOperation;
import com.hihonor.gamecenter.gcjointoperationsdk.bean.ApkDownloadInfoBean;
import com.hihonor.gamecenter.gcjointoperationsdk.listener.OnHonorServiceCheckListener;
import com.hihonor.gamecenter.gcjointoperationsdk.listener.OnHonorServiceInstallListener;
import com.wellevia.global.base.update.config.ConfigReader;
import com.wellevia.global.base.utils.JsonUtils;
import com.wellevia.global.base.utils.LogUtils;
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

public class HonorLoginPlatform extends BaseLoginPlatform {
    private SignInAccountInfo accountInfo;
    /**
     * Created in startSignIn and used by logout, so logout depends on a sign-in having been
     * started first.
     */
    private HonorIDSignInService service;
    private String clientId;
    private String clientSecret;
    private String redirectUri;

    /**
     * One instance per platform object: onActivityResult sets id and avatar, handleAccessToken
     * adds name, email and token, and this same object goes to onLoginSuccess.
     */
    private ThirdLoginResult userInfo = new ThirdLoginResult();


    @Override
    protected boolean checkConfig() {
        // Any exception from the three reads makes this return false; fields assigned before the
        // failing read keep their values.
        try {
            clientId = ConfigReader.getConfig(mContext, "honor_app_id",false);
            clientSecret = ConfigReader.getConfig(mContext, "honor_app_secret");
            redirectUri = ConfigReader.getConfig(mContext, "honor_redirect_uri");
        } catch (Exception e) {
            LogUtils.error("--HonorLoginPlatform--honor_app_id or honor_channel not exist");
            return false;
        }
        return true;
    }

    @Override
    protected void initThird() {
        // The cast requires mContext to be an Activity, otherwise a ClassCastException is thrown
        // here.
        GCJointOperation.Companion.get().updateHonorService(((Activity)mContext), true, new OnHonorServiceCheckListener() {
            @Override
            public void onSuccess(boolean isHonorSysApiSupport, ApkDownloadInfoBean apkDownloadInfoBean) {
                // When support is reported, sign-in is deferred until the install listener's
                // onSuccess calls startSignIn; otherwise it begins now.
                if (isHonorSysApiSupport) {
                    registerInstallListener();
                    LogUtils.info("--HonorLoginPlatform--honor service apk download apkDownloadInfoBean=" + apkDownloadInfoBean.toString());
                } else {
                    startSignIn();
                }
            }

            @Override
            public void onFail(String msg) {
                // Only logged: neither startSignIn nor mThirdLoginCallback is reached on this
                // path.
                LogUtils.error("--HonorLoginPlatform--" + msg);
            }
        });
    }

    @Override
    public void logout() {
        // signOut runs asynchronously and its listener only logs; release below is called without
        // waiting for it.
        service.signOut().addOnCompleteListener(task1 -> LogUtils.info("--HonorLoginPlatform-- honor sign out completed"));
        Log.e("--HonorLoginPlatform--", "signOut");
        GCJointOperation.Companion.get().release();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.info("--HonorLoginPlatform--onActivityResult requestCode = " + requestCode + " resultCode=" + resultCode);
        // Every activity result goes to the SDK first, so its install flow sees results under any
        // request code; only 10013 is handled further here.
        GCJointOperation.Companion.get().dealInstallResult(requestCode, resultCode, data);
        if (requestCode == 10013) {
            Task<SignInAccountInfo> uniTask = HonorIdSignInManager.parseAuthResultFromIntent(resultCode, data);

            if (uniTask.isSuccessful()) {
                // 返回用户授权数据
                accountInfo = uniTask.getResult();
                if (accountInfo != null) {
                    // A null or empty avatar URI becomes an empty string; handleAccessToken may
                    // later replace it with the picture claim.
                    String avatarUrl = TextUtils.isEmpty(accountInfo.getAvatarUriString()) ? "" : accountInfo.getAvatarUriString();
                    userInfo.setThirdAvatar(avatarUrl);
                    userInfo.setThirdId(accountInfo.getOpenId());
                    // Returns at once; success or failure reaches mThirdLoginCallback later from
                    // requestToken's Observer.
                    requestToken(accountInfo.getAuthorizationCode());

                    LogUtils.info("--HonorLoginPlatform--honor User Info: mAccount=" + accountInfo.getOpenId());
                } else {
                    LogUtils.error("--HonorLoginPlatform--handleSignInResult:error Honor sign task is suc,but account is null");
                    mThirdLoginCallback.onLoginFail(new RuntimeException("Honor sign task is suc,but account is null"));
                }
            } else {
                // 授权失败
                Exception exception = uniTask.getException();
                // Only an ApiException carries a status code to log; any other exception is passed
                // on unchanged.
                if (exception instanceof ApiException) {
                    ApiException signInException = (ApiException) exception;
                    LogUtils.info("--HonorLoginPlatform--errCode : " + signInException.getStatusCode()
                            + " , errMsg = " + signInException.getMessage());
                }

                mThirdLoginCallback.onLoginFail(exception);
            }
        }
    }

    private void startSignIn() {
        // 设置授权参数：申请用户邮箱，并指定clientId
        SignInOptions signInOptions = new SignInOptionBuilder(SignInOptions.DEFAULT_AUTH_REQUEST_PARAM)
                .setEmail()
                .setClientId(clientId)
                .createParams();
        // 构造HonorIDSignInService对象
        service = HonorIdSignInManager.getService(mContext, signInOptions);
        // 通过此接口启动授权，并获取授权结果
        ((Activity)mContext).startActivityForResult(service.getSignInIntent(), 10013);
    }

    /**
     * Runs on the main thread, after requestToken's observeOn. The JWT constructor throws if
     * idToken is null or malformed. That throw is caught here and reported through onLoginFail.
     */
    private void handleAccessToken(String s) {
        // A null result from JsonUtils is treated as a failed parse of the token response.
        HonorAccessToken token = JsonUtils.fromJson(s, HonorAccessToken.class);
        if (token == null) {
            mThirdLoginCallback.onLoginFail(new IllegalStateException("get accessToke success, but jsonToObject error"));
            return;
        }

        // idToken是JWT，从载荷中读取用户信息
        final JWT jwt;
        try {
            jwt = new JWT(token.getIdToken());
        } catch (Exception e) {
            mThirdLoginCallback.onLoginFail(e);
            return;
        }
        // With the auth0 JWT library a missing claim yields an empty claim whose asString returns
        // null, so displayName, mail and avatar can each be null here.
        Claim displayNameClaim = jwt.getClaim("display_name");
        Claim email = jwt.getClaim("email");
        Claim picture = jwt.getClaim("picture");

        String displayName = displayNameClaim.asString();
        String mail = email.asString();
        String avatar = picture.asString();

        // The picture claim overrides the avatar from the sign-in result only when it is
        // non-empty.
        if (!TextUtils.isEmpty(avatar)) {
            userInfo.setThirdAvatar(avatar);
        }

        LogUtils.info("--HonorLoginPlatform-- displayName : " + displayName + " , email : " + mail + " , avatar : " + avatar);

        userInfo.setThirdName(displayName);
        userInfo.setThirdEmail(mail);
        // The token handed on is the access token from the token endpoint, not the decoded ID
        // token.
        userInfo.setThirdToken(token.getAccessToken());

        mThirdLoginCallback.onLoginSuccess(userInfo);
    }

    private void registerInstallListener() {
        // onSuccess starts sign-in; onError and onCancel only log, so no login callback fires on
        // those paths.
        GCJointOperation.Companion.get().setApkInstallNotify(new OnHonorServiceInstallListener() {
            @Override
            public void onSuccess() {
                LogUtils.info("--HonorLoginPlatform--ApkInstall: onSuccess");
                startSignIn();
            }

            @Override
            public void onError() {
                LogUtils.info("--HonorLoginPlatform--ApkInstall: onError");
            }

            @Override
            public void onCancel() {
                LogUtils.info("--HonorLoginPlatform--ApkInstall: onCancel");
            }
        });
    }

    private void requestToken(String token) {
        // The create block runs on an IO thread through subscribeOn, and execute blocks there; a
        // non-2xx status or a null body becomes onError, and an exception thrown by execute or
        // body.string is routed to onError by Observable.create.
        Observable.<String>create(emitter -> {
            Response response = HttpClient.getClient().newCall(buildTokenRequest(token)).execute();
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
                    LogUtils.info("--HonorLoginPlatform-- onNext");
                    handleAccessToken(s);
                }

                @Override
                public void onError(Throwable e) {
                    LogUtils.error("--HonorLoginPlatform-- error msg : " + e.getMessage());
                    mThirdLoginCallback.onLoginFail(e);
                }

                @Override
                public void onComplete() {
                }
            });
    }

    private Request buildTokenRequest(String authorizationCode) {
        // Form-encoded authorization_code grant in UTF-8; code is the authorization code from the
        // sign-in result, and the client fields come from checkConfig.
        FormBody body = new FormBody.Builder(StandardCharsets.UTF_8)
                .add("grant_type", "authorization_code")
                .add("code", authorizationCode)
                .add("client_id", clientId)
                .add("client_secret", clientSecret)
                .add("redirect_uri", redirectUri)
                .build();
        return new Request.Builder()
                .url("https://hnoauth-login.cloud.hihonor.com/oauth2/v3/token")
                .post(body)
                .build();
    }

    /**
     * Left empty: sign-in here is started from initThird through startSignIn rather than from this
     * method.
     */
    @Override
    protected void thirdLogin() {

    }
}
