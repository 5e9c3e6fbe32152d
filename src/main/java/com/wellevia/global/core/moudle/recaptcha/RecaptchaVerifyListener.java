/*
 * Runs the LOGIN reCAPTCHA action on the ready client. Success goes to RecaptchaTokenListener,
 * which receives this object and so the stored fields; a failure goes to
 * RecaptchaManager.callBackOnFailure with a code and a message.
 */
package com.wellevia.global.core.moudle.recaptcha;

import android.app.Activity;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.recaptcha.RecaptchaAction;
import com.google.android.recaptcha.RecaptchaTasksClient;

/**
 * Once the reCAPTCHA client is ready, runs the action and hands the v3 token to
 * RecaptchaTokenListener. Also carries the flow's activity, api type, callback, loading flag and
 * v2 site key for the later steps.
 */
class RecaptchaVerifyListener implements OnSuccessListener<RecaptchaTasksClient> {

    final Activity activity;
    final int type;
    final RecaptchaManager.VerifyCallback callback;
    final boolean showLoading;
    /**
     * The v2 site key, used only if the server asks for a second check.
     */
    final String siteKey;

    RecaptchaVerifyListener(Activity activity, int type, RecaptchaManager.VerifyCallback callback,
                            boolean showLoading, String siteKey) {
        this.activity = activity;
        this.type = type;
        this.callback = callback;
        this.showLoading = showLoading;
        this.siteKey = siteKey;
    }

    @Override
    public void onSuccess(RecaptchaTasksClient client) {
        // The action is always LOGIN, whatever the type field holds. Both listeners are
        // activity-scoped, so they are dropped once the activity stops.
        client.executeTask(RecaptchaAction.LOGIN)
                .addOnSuccessListener(activity, new RecaptchaTokenListener(this))
                .addOnFailureListener(activity, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // The status code of an ApiException is sent as text; for example, 7
                        // becomes "7". Any other exception gives "-1".
                        String code = e instanceof ApiException
                                ? String.valueOf(((ApiException) e).getStatusCode()) : "-1";
                        // showLoading is passed on with the failure.
                        RecaptchaManager.callBackOnFailure(code, e.getMessage(), callback, showLoading);
                    }
                });
    }
}
