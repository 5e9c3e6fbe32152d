/*
 * Turns the answer to the third-party account look-up into one of three ICheckThirdUserCallback
 * outcomes. The reported type is read from the session, not from the answer, so the session's
 * ThirdInfo must be set before the answer arrives.
 */
package com.wellevia.global.core.net.observer;

import android.content.Context;

import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.net.observer.base.GameObserver;

/**
 * Observer of the look-up of the game account that a third-party account (the session's
 * ThirdInfo) belongs to. When the server finds one (exist 1) the callback gets the third-party
 * type and that account's uid, name and avatar; otherwise it hears that there is none. A failure
 * goes to the callback with the server's code.
 */
public class CheckThirdUserObserver extends GameObserver<LoginBean> {

    private final IGlobalSdkAPICallback.ICheckThirdUserCallback mCallback;

    public CheckThirdUserObserver(Context context, IGlobalSdkAPICallback.ICheckThirdUserCallback callback) {
        super(context);
        this.mCallback = callback;
    }

    @Override
    protected void onSuccess(LoginBean loginBean) {
        // A null answer or any exist value other than 1 counts as no linked account, not as a
        // failure.
        if (loginBean != null && loginBean.getExist() == 1) {
            mCallback.onCheckSuccess(SdkSessionManager.getInstance().getThirdInfo().getThirdType(),
                    loginBean.getUid(), loginBean.getUsername(), loginBean.getAvatar());
        } else {
            mCallback.onCheckIsNull();
        }
    }

    @Override
    protected void onError(int code, String msg) {
        LogUtils.warn("---CheckThirdUserObserver--- check fail: code:" + code + " errorMsg:" + msg);
        mCallback.onCheckFail(code, msg);
    }

    @Override
    protected String setTag() {
        // The tag is the context's toString, so all requests started from one context share one
        // tag.
        return mContext.toString();
    }
}
