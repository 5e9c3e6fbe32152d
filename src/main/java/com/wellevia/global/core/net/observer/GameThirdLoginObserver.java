/*
 * Ends a third-party login started by the game. Success hands the account to LoginFlowHelper on
 * the game's Activity and records the success under the type the server returned. Failure records
 * under the type asked for at construction, then tells the game's login callback, passing the
 * device tag along.
 */
package com.wellevia.global.core.net.observer;

import android.app.Activity;
import android.content.Context;

import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.observer.base.GameObserver;
import com.wellevia.global.core.platform.LoginFlowHelper;
import com.wellevia.global.core.utils.ConvertUtil;

/**
 * Observer of a third-party login started by the game (no SDK screen). A signed-in account runs
 * the post-login flow from the game's Activity; a refused one is reported to the game's login
 * callback and recorded in the journey of the requested login type. The context must be an
 * Activity.
 */
public class GameThirdLoginObserver extends GameObserver<LoginBean> {

    private final int mLoginType;

    public GameThirdLoginObserver(Context context, int loginType) {
        super(context);
        this.mLoginType = loginType;
    }

    @Override
    protected void onSuccess(LoginBean loginBean) {
        // As on the login screens, the flow follows the type the server returned.
        LoginFlowHelper.startLoginFlow((Activity) mContext, null, loginBean, loginBean.getLoginType());
        // mLoginType is not used on success; only onError, which has no answer to read a type
        // from, falls back to it.
        RecordManager.getInstance().recordSuccess(ConvertUtil.serverToRecord(loginBean.getLoginType()), loginBean.getUid(), "user");
    }

    @Override
    protected void onError(int code, String msg) {
        LogUtils.warn("---GameThirdLoginObserver--- thirdLogin fail: code:" + code + " errorMsg:" + msg);
        // The journey record is written before the callback, so the failure is stored even if
        // onLoginFail throws.
        RecordManager.getJourneyRecorder().recordLoginFail(ConvertUtil.serverToRecord(mLoginType), "user", code + ":" + msg);
        SdkSessionManager.getInstance().getLoginCallback().onLoginFail(code, msg,
                SdkSessionManager.getInstance().getDeviceTag());
    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }
}
