/*
 * Holds no callback and no state beyond the context, so a push report never reaches the game; each
 * outcome only writes a log line.
 */
package com.wellevia.global.core.net.observer;

import android.content.Context;

import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.core.net.observer.base.GameObserver;

/**
 * Observer of reporting the push token and push switch to the server (device update role). It
 * only logs the outcome; screens that need the result override onSuccess / onError and call
 * super.
 */
public class RegisterGlobalPushObserver extends GameObserver<Object> {

    public RegisterGlobalPushObserver(Context context) {
        super(context);
    }

    @Override
    protected void onSuccess(Object data) {
        LogUtils.debug("---RegisterGlobalPushObserver--- push state reported");
    }

    @Override
    protected void onError(int code, String msg) {
        // A failure is not retried here.
        LogUtils.warn("---RegisterGlobalPushObserver--- push state report fail: code:" + code + " errorMsg:" + msg);
    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }
}
