/*
 * Receives the token from the reCAPTCHA v3 step and submits it, with the request type as a string,
 * for server verification. SafetyNetObserver handles the server's reply. An empty token ends the
 * flow as a failure with code "-1". The activity, type, callback and showLoading flag all come
 * from the held RecaptchaVerifyListener.
 */
package com.wellevia.global.core.moudle.recaptcha;

import android.text.TextUtils;

import com.google.android.gms.tasks.OnSuccessListener;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.AccountApi;

/**
 * 收到 reCAPTCHA 返回的 token 后，提交服务端校验
 */
class RecaptchaTokenListener implements OnSuccessListener<String> {

    final RecaptchaVerifyListener verifyListener;

    RecaptchaTokenListener(RecaptchaVerifyListener verifyListener) {
        this.verifyListener = verifyListener;
    }

    @Override
    public void onSuccess(String token) {
        if (!TextUtils.isEmpty(token)) {
            // 获取用户token成功，获取推荐接入状态
            RecordManager.getInstance().recordRecaptchaV3Token();
            AccountApi.verifyRecaptcha(this.verifyListener.activity,
                    token, String.valueOf(verifyListener.type),
                    new SafetyNetObserver(this, verifyListener.activity));
        } else {
            //获取用户token失败
            RecaptchaManager.callBackOnFailure("-1",
                    "token is null",
                    this.verifyListener.callback,
                    this.verifyListener.showLoading);
        }
    }
}
