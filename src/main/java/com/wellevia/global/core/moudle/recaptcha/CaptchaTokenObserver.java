/*
 * Handles the server's reply to a submitted reCAPTCHA v2 token and ends the verification flow. A
 * reply with both a captcha key and a code is recorded as a v2 success and passed on. An empty key
 * or code, or a network or server error, is reported as a failure. Both outcomes go through
 * RecaptchaManager, which first dismisses the loading dialog if this flow showed one.
 */
package com.wellevia.global.core.moudle.recaptcha;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.wellevia.global.core.bean.RecaptchaBean;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.observer.base.UIObserver;

class CaptchaTokenObserver extends UIObserver<RecaptchaBean> {

    final SafetyNetObserver safetyNetObserver;
    final Activity activity;
    final RecaptchaManager.VerifyCallback callback;
    final boolean showLoading;

    CaptchaTokenObserver(SafetyNetObserver safetyNetObserver, Context context, Activity activity, RecaptchaManager.VerifyCallback callback, boolean showLoading) {
        super(context);
        this.safetyNetObserver = safetyNetObserver;
        this.activity = activity;
        this.callback = callback;
        this.showLoading = showLoading;

    }

    @Override
    protected void onSuccess(RecaptchaBean result) {
        // Both values must be non-empty; if either is empty, the flow fails with error code "-1".
        if (TextUtils.isEmpty(result.getCaptchaCode()) || TextUtils.isEmpty(result.getCaptchaKey())) {
            RecaptchaManager.callBackOnFailure("-1", "key or code is null", callback, showLoading);
        } else {
            RecordManager.getInstance().recordRecaptchaV2Success();
            RecaptchaManager.callBackOnSuccess(result.getCaptchaKey(), result.getCaptchaCode(), callback, showLoading);
        }
    }

    @Override
    protected void onError(int errorCode, String errorMsg) {
        RecaptchaManager.callBackOnFailure(String.valueOf(errorCode), errorMsg, callback, showLoading);

    }

    @Override
    protected String setTag() {
        return activity.toString();
    }
}
