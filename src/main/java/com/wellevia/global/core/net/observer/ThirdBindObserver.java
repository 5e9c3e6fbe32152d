/*
 * Ends a bind. The answer may replace the session user and the stored account, and the callback is
 * then always called with the type and id held in the session's ThirdInfo. That ThirdInfo must
 * therefore be set before the answer arrives.
 */
package com.wellevia.global.core.net.observer;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.ThirdInfo;
import com.wellevia.global.core.db.AccountDbManager;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.net.observer.base.GameObserver;

/**
 * Observer of binding a third-party account (the one kept in the session's ThirdInfo) to the
 * current account. The account the server returns replaces the session user and the stored
 * account, and the callback gets the bound type and third-party id; a failure goes to the callback
 * with the server's code.
 */
public class ThirdBindObserver extends GameObserver<LoginBean> {

    private final IGlobalSdkAPICallback.IThirdBindCallback mCallback;

    public ThirdBindObserver(Context context, IGlobalSdkAPICallback.IThirdBindCallback callback) {
        super(context);
        this.mCallback = callback;
    }

    @Override
    protected void onSuccess(LoginBean loginBean) {
        // As on the bind screen, an answer without a uid changes no account state.
        if (loginBean != null && !TextUtils.isEmpty(loginBean.getUid())) {
            // setUserInfo and updateLogin run together, so the session and the stored account
            // always change to the same account.
            SdkSessionManager.getInstance().setUserInfo(loginBean);
            AccountDbManager.getInstance().updateLogin(loginBean);
        }
        // The reported type and id come from ThirdInfo, not from the answer, so success is
        // reported even when the answer had no uid and nothing was updated.
        ThirdInfo thirdInfo = SdkSessionManager.getInstance().getThirdInfo();
        mCallback.onBindSuccess(thirdInfo.getThirdType(), thirdInfo.getThirdId());
    }

    @Override
    protected void onError(int code, String msg) {
        LogUtils.warn("---ThirdBindObserver--- bind fail: code:" + code + " errorMsg:" + msg);
        mCallback.onBindFail(code, msg);
    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }
}
