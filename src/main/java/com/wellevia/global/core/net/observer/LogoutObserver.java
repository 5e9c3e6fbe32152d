/*
 * Ends a logout. The method stored before the request is read first and handed on after the
 * session is cleared. The callback is looked up from the session on each answer, so a game that
 * set none hears nothing.
 */
package com.wellevia.global.core.net.observer;

import android.content.Context;

import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.net.observer.base.GameObserver;

/**
 * Observer of the logout request (server token delete). On success the session is cleared and the
 * game's logout callback gets the logout method stored before the request (game_logout or
 * ui_logout); on failure the callback gets the error and the session stays.
 */
public class LogoutObserver extends GameObserver<Object> {

    public LogoutObserver(Context context) {
        super(context);
    }

    @Override
    protected void onSuccess(Object data) {
        LogUtils.debug("---LogoutObserver--- logout success");
        // The method is read before cleanForLogout runs, so the callback gets the value that was
        // stored before the session was cleared.
        String method = SdkSessionManager.getInstance().getLogoutMethod();
        SdkSessionManager.getInstance().cleanForLogout();
        IGlobalSdkAPICallback.ILogoutCallback callback = SdkSessionManager.getInstance().getLogoutCallback();
        // A null callback is skipped; the session has been cleared either way.
        if (callback != null) {
            callback.onLogoutSuccess(method);
        }
    }

    @Override
    protected void onError(int code, String msg) {
        LogUtils.warn("---LogoutObserver--- logout fail: code:" + code + " errorMsg:" + msg);
        IGlobalSdkAPICallback.ILogoutCallback callback = SdkSessionManager.getInstance().getLogoutCallback();
        if (callback != null) {
            callback.onLogoutFail(code, msg);
        }
    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }
}
