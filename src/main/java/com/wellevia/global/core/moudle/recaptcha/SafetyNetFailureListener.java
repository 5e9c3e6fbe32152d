/*
 * Turns a failed reCAPTCHA v2 task into the verification's failure callback, using the callback
 * and loading flag held by the observer's token listener.
 */
package com.wellevia.global.core.moudle.recaptcha;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnFailureListener;

/**
 * A failed reCAPTCHA v2 challenge ends the verification with its status code ("-1" when it is not
 * an ApiException).
 */
class SafetyNetFailureListener implements OnFailureListener {

    final SafetyNetObserver safetyNetObserver;

    SafetyNetFailureListener(SafetyNetObserver safetyNetObserver) {
        this.safetyNetObserver = safetyNetObserver;
    }

    @Override
    public void onFailure(Exception e) {
        RecaptchaVerifyListener verifyListener = safetyNetObserver.tokenListener.verifyListener;
        // The status number becomes its decimal string, e.g. status 7 gives "7", so both branches
        // yield a String for callBackOnFailure.
        String code = e instanceof ApiException ? String.valueOf(((ApiException) e).getStatusCode()) : "-1";
        RecaptchaManager.callBackOnFailure(code, e.getMessage(), verifyListener.callback, verifyListener.showLoading);
    }
}
