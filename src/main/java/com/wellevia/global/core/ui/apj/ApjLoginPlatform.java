/*
 * Plugs the APJ pages into the BaseLoginPlatform flow: thirdLogin and thirdBind each open the
 * pages through LoginPlatform with a new ApjResultListener, and that listener turns the pages'
 * success, cancel or failure into calls on mThirdLoginCallback. No outside SDK is set up, so
 * initThird, onActivityResult and logout have nothing to do.
 */
package com.wellevia.global.core.ui.apj;

import android.content.Intent;

import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.core.bean.apj.ApjRegisterResultBean;
import com.wellevia.global.core.platform.LoginPlatform;
import com.wellevia.global.core.ui.base.NativeLoginResultListener;
import com.wellevia.global.login.ThirdLoginResult;
import com.wellevia.global.login.factory.BaseLoginPlatform;

/**
 * Third-party login platform for APJ accounts (login type 24, created by name in PlatformFactory).
 * The APJ account is signed in on the SDK's own APJ pages; the APJ user id and access token
 * become the third-party id and token.
 */
public class ApjLoginPlatform extends BaseLoginPlatform {

    private static final String TAG = "---ApjLoginPlatform---";

    @Override
    protected boolean checkConfig() {
        // The pages need no SDK; a missing APJ key is reported by the pages themselves.
        return true;
    }

    @Override
    protected void initThird() {

    }

    @Override
    protected void thirdLogin() {
        // The inner listener reads mThirdLoginCallback when it fires, so results go to whichever
        // callback is set at that moment.
        LoginPlatform.startApjRegister(mContext, new ApjResultListener());
    }

    /**
     * Binding opens the same pages in bind mode.
     */
    @Override
    protected void thirdBind() {
        LoginPlatform.showApjRegister(mContext, new ApjResultListener());
    }

    /**
     * The APJ pages report back through the listener, not through an activity result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void logout() {

    }

    /**
     * Hands the pages' result to the login or bind caller.
     */
    private class ApjResultListener implements NativeLoginResultListener<ApjRegisterResultBean> {
        @Override
        public void onSuccess(ApjRegisterResultBean result) {
            LogUtils.debug(TAG + "apj login success userId : " + result.getUserId());
            // Both the user email and the real email go along; the last two fields are passed as
            // empty strings.
            mThirdLoginCallback.onLoginSuccess(ThirdLoginResult.createFromThird(result.getUserId(),
                    result.getAccessToken(), result.getUserEmail(), result.getRealEmail(), "", ""));
        }

        @Override
        public void onCancel() {
            mThirdLoginCallback.onLoginCancel();
        }

        @Override
        public void onLoginFail(Throwable e) {
            mThirdLoginCallback.onLoginFail(e);
        }
    }
}
