/*
 * Adds side effects around a caller's login callback and accepts a null delegate, in which case a
 * result only resets the session flag and nothing is recorded. A privacy refusal is forwarded with
 * no RecordManager record, and the static recordLoginFailure records a failure with no callback
 * involved.
 */
package com.wellevia.global.core.decorator;

import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.record.RecordManager;

/**
 * Wraps a login callback: each result first clears the login-view-showing flag, then records the
 * outcome and forwards it to the delegate when there is one.
 */
public class LoginCallbackDecorator implements IGlobalSdkAPICallback.ILoginCallback {
    private IGlobalSdkAPICallback.ILoginCallback delegate;

    public LoginCallbackDecorator(IGlobalSdkAPICallback.ILoginCallback delegate) {
        this.delegate = delegate;
    }

    /**
     * Converts the numeric code to a string, e.g. 1001 becomes "1001", the same form onLoginFail
     * records.
     */
    public static void recordLoginFailure(int code, String error) {
        RecordManager.getInstance().recordLoginFail(String.valueOf(code), error);
    }

    @Override
    public void onDisagreePrivacy() {
        clearLoginState();
        if (delegate != null) {
            delegate.onDisagreePrivacy();
        }
    }

    @Override
    public void onLoginCancel() {
        clearLoginState();
        if (delegate != null) {
            RecordManager.getInstance().recordLoginCancel();
            delegate.onLoginCancel();
        }
    }

    @Override
    public void onLoginFail(int code, String message, String extra) {
        clearLoginState();
        if (delegate != null) {
            RecordManager.getInstance().recordLoginFail(String.valueOf(code), message);
            delegate.onLoginFail(code, message, extra);
        }
    }

    @Override
    public void onLoginSuccess(String uid, String token, String extra) {
        clearLoginState();
        if (delegate != null) {
            RecordManager.getInstance().recordLoginSuccess();
            delegate.onLoginSuccess(uid, token, extra);
        }
    }

    /**
     * Runs before the delegate, so a delegate that shows the login view again sets the flag after
     * this reset and is not overwritten.
     */
    private void clearLoginState() {
        SdkSessionManager.getInstance().setLoginViewShowing(false);
    }
}
