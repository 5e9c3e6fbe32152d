/*
 * Interprets the server's verdict on a reCAPTCHA v3 token. When isShowV2 equals 1, it launches a
 * SafetyNet reCAPTCHA v2 challenge with the site key held by the verify listener, and sends the
 * resulting user token to the server; CaptchaTokenObserver handles that reply. Any other value
 * means the v3 result was enough, and the response's own captcha key and code finish the flow
 * through RecaptchaManager.
 */
package com.wellevia.global.core.moudle.recaptcha;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.android.gms.safetynet.SafetyNetClient;
import com.google.android.gms.tasks.Task;
import com.wellevia.global.core.bean.RecaptchaBean;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.UIObserver;

/**
 * 获取推荐接入状态
 */
class SafetyNetObserver extends UIObserver<RecaptchaBean> {

    final RecaptchaTokenListener tokenListener;

    SafetyNetObserver(RecaptchaTokenListener tokenListener, Context mContext) {
        super(mContext);

        this.tokenListener = tokenListener;
    }

    @Override
    protected void onSuccess(RecaptchaBean result) {
        // Only the value 1 triggers the second challenge; every other value takes the direct path.
        if (result.isShowV2() == 1) {
            //2 需要google二次验证
            RecordManager.getInstance().recordRecaptchaV2Show();
            // 回调成功，开始二次验证
            SafetyNetClient client = SafetyNet.getClient(tokenListener.verifyListener.activity);
            Task<SafetyNetApi.RecaptchaTokenResponse> task =
                    client.verifyWithRecaptcha(tokenListener.verifyListener.siteKey);
            // Copies the flow's context into locals so the lambda below can use it.
            final Activity activity = tokenListener.verifyListener.activity;
            final int type = tokenListener.verifyListener.type;
            final RecaptchaManager.VerifyCallback callback = tokenListener.verifyListener.callback;
            final boolean showLoading = tokenListener.verifyListener.showLoading;
            task.addOnSuccessListener(response -> {
                // Indicates communication with reCAPTCHA service was
                // successful.
                String userResponseToken = response.getTokenResult();
                if (!TextUtils.isEmpty(userResponseToken)) {
                    // The activity serves as both the context and the activity of the new
                    // observer, and this observer is passed along with them.
                    AccountApi.verifyRecaptchaV2(activity, userResponseToken, String.valueOf(type), new CaptchaTokenObserver(this, activity, activity, callback, showLoading));
                } else {
                    //获取用户token失败
                    RecaptchaManager.callBackOnFailure("-1", "token is null", callback, showLoading);
                }
            }).addOnFailureListener(new SafetyNetFailureListener(this));
        } else {
            //1 不需要google二次验证
            if (TextUtils.isEmpty(result.getCaptchaCode()) || TextUtils.isEmpty(result.getCaptchaKey())) {
                // Same rule as the v2 reply: an empty key or code fails with code "-1".
                RecaptchaManager.callBackOnFailure("-1",
                        "key or code is null",
                        tokenListener.verifyListener.callback,
                        tokenListener.verifyListener.showLoading);
            } else {
                String captchaKey = result.getCaptchaKey();
                String captchaCod = result.getCaptchaCode();
                RecaptchaManager.callBackOnSuccess(captchaKey, captchaCod,
                        tokenListener.verifyListener.callback,
                        tokenListener.verifyListener.showLoading);
            }
        }
    }

    @Override
    protected void onError(int errorCode, String errorMsg) {
        // Network or server errors map straight to a failure, with the numeric error code passed
        // as a string.
        RecaptchaManager.callBackOnFailure(String.valueOf(errorCode), errorMsg,
                tokenListener.verifyListener.callback,
                tokenListener.verifyListener.showLoading);
    }

    @Override
    protected String setTag() {
        return this.tokenListener.verifyListener.activity.toString();
    }
}
