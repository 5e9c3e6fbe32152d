/*
 * Shows the token-expired dialog inside the login UI and re-runs the login that matches the server
 * login type from the arguments. On cancel or failure it switches back to FragmentLoginToken
 * instead of closing and notifying the game. Confirm sends type 0 to a guest login, 7 to a
 * transparent phone page and 8 to a transparent email page. Any other type goes to third-party
 * authorisation, followed by a server login with the resulting ThirdInfo. A successful login
 * passes the LoginBean to LoginFlowHelper.completeLogin, records success and finishes, except when
 * a phone or email login returns a deleted account, which goes to FragmentAccountRecovery.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.base.utils.ToastUtil2;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.ThirdInfo;
import com.wellevia.global.core.moudle.recaptcha.RecaptchaManager;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.UIObserver;
import com.wellevia.global.core.platform.LoginFlowHelper;
import com.wellevia.global.core.platform.LoginPlatform;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;
import com.wellevia.global.core.ui.base.NativeLoginResultListener;
import com.wellevia.global.core.utils.AlertDialogUtil;
import com.wellevia.global.core.utils.ConvertUtil;
import com.wellevia.global.login.LoginListener;
import com.wellevia.global.login.LoginManager2;
import com.wellevia.global.login.ThirdLoginResult;

public class FragmentTokenErrorUI extends BaseLanguageFragment {
    private static final String TAG = "---FragmentTokenErrorUI---";

    /**
     * Bundle key for the server login type. Missing arguments, or a missing key, leave
     * mServerLoginType at 0, which confirm treats as a guest login.
     */
    public static final String LOGIN_TYPE = "login_type";
    private int mServerLoginType;

    @ViewMapping(str_ID = "global_token_error_title", type = "id")
    TextView mGlobalTitle;

    @ViewMapping(str_ID = "global_token_error_cancel", type = "id")
    TextView mGlobalTokenErrorCancel;

    @ViewMapping(str_ID = "global_token_error_ensure", type = "id")
    TextView mGlobalTokenErrorEnsure;
    @ViewMapping(str_ID = "global_token_error_msg", type = "id")
    TextView mTvTokenErrorMsg;

    @Override
    protected String getLayoutId() {
        return "global_fragment_token_error";
    }

    @Override
    protected void onInitData() {
        if (getArguments() != null) {
            mServerLoginType = getArguments().getInt(LOGIN_TYPE);
        }
    }

    /**
     * Empty: the texts are set once in setViews and are not refreshed when the language changes.
     */
    @Override
    protected void refreshViewForLanguageChanged(final Context context) {

    }

    @Override
    protected void onInitView() {
        super.onInitView();

        setViews();
    }

    /**
     * Empty override, so a back press reaching this fragment does nothing here. The user leaves
     * through the buttons or a login result.
     */
    @Override
    public void onBackPressed() {
    }


    /**
     * Token失效，游客直接尝试登陆；手机、邮箱跳转登陆页；第三方重新授权登陆；失败时回到登陆首页
     */
    private void setViews() {
        // Unlike the other texts, the title is set through staticResUpdate from the base class
        // rather than through setText.
        staticResUpdate(mGlobalTitle, "global_lib_dialog_important_title");
        mGlobalTokenErrorEnsure.setText(ResourceHelper.getString(mActivity, "global_lib_login"));
        mGlobalTokenErrorCancel.setText(ResourceHelper.getString(mActivity, "global_lib_create_cancel"));
        mTvTokenErrorMsg.setText(ResourceHelper.getString(mActivity, "global_lib_token_error"));
        mGlobalTokenErrorCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // 取消登陆，返回登陆首页
                // Cancel goes back to the login-token screen, passing no bundle and the argument
                // 1, then shows the cancel toast. No game callback is called here.
                switchFragment(FragmentLoginToken.class, null, 1);
                ToastUtil2.show(ResourceHelper.getString(mActivity, "global_lib_login_cancel"));
            }
        });

        mGlobalTokenErrorEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unlike the game variant, 7 and 8 have separate handlers. For example, 8 reaches
                // emailLogin and 5 falls through to thirdAuth.
                if (mServerLoginType == 0) { // 游客尝试登陆
                    guestLogin();
                } else if (mServerLoginType == 7) { // 跳转手机登陆页
                    phoneLogin();
                } else if (mServerLoginType == 8) { // 跳转邮箱登陆页
                    emailLogin();
                } else {   // 三方进行登陆
                    thirdAuth();
                }
            }
        });
    }

    private void guestLogin() {
        RecaptchaManager.verifyForGuest(mActivity, true, new UIObserver<LoginBean>(mActivity) {
            @Override
            protected String setTag() {
                return FragmentTokenErrorUI.this.toString();
            }

            @Override
            protected void onError(int errorCode, String errorMsg) {
                LogUtils.warn(TAG + "thirdLogin fail: code:" + errorCode + "  errorMsg:" + errorMsg);
                if (errorCode == -1) {
                    ToastUtil2.show(ResourceHelper.getString(mActivity, "global_lib_warm_prompt_hint"));
                }
                // On any guest error the UI switches back to the login-token screen before
                // recording the failure, instead of finishing.
                switchFragment(FragmentLoginToken.class, null, 1);
                RecordManager.getInstance().recordLoginFail("Guest", "user", errorCode + ":" + errorMsg);
            }

            @Override
            protected void onSuccess(LoginBean loginBean) {
                LoginFlowHelper.completeLogin(mActivity, loginBean);
                RecordManager.getInstance().recordLoginSuccess("Guest", loginBean.getUid(), "user");
                finishSelf();
            }
        });
    }

    private void emailLogin() {
        // Email and phone both use the transparent native pages, and each call gets a fresh
        // LoginResultListener.
        LoginPlatform.showEmailLoginTransparent(mActivity, new LoginResultListener());
    }

    private void phoneLogin() {
        LoginPlatform.showPhoneLoginTransparent(mActivity, new LoginResultListener());
    }

    /**
     * Inner, non-static class, so it can call switchFragment and finishSelf on this fragment. Any
     * getClientDeleted value other than 1 takes the normal completion path.
     */
    class LoginResultListener implements NativeLoginResultListener<LoginBean> {
        @Override
        public void onSuccess(LoginBean loginBean) {
            // When getClientDeleted is 1, the returned bean is handed to FragmentAccountRecovery,
            // which completes the login once the account is recovered, and this screen is not
            // finished here.
            if (loginBean.getClientDeleted() == 1) {
                Bundle data = new Bundle();
                data.putParcelable("recovery_account_login_data", loginBean);
                data.putBoolean("recovery_account_from_ui", true);
                switchFragment(FragmentAccountRecovery.class, data);
            } else {
                LoginFlowHelper.completeLogin(mActivity, loginBean);
                // Success is recorded under the bean's own login type, converted by
                // serverToRecord.
                RecordManager.getInstance().recordLoginSuccess(ConvertUtil.serverToRecord(loginBean.getLoginType()), loginBean.getUid(), "user");
                // A needSetPassword of 1 waits for the set-password dialog click before finishing.
                // Any other value finishes at once.
                if (loginBean.getNeedSetPassword() == 1) {
                    AlertDialogUtil.showSetPwdDialog(mActivity, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finishSelf();
                        }
                    });
                } else {
                    finishSelf();
                }
            }
        }

        /**
         * Cancelling the native page leaves this dialog showing.
         */
        @Override
        public void onCancel() {
        }
    }

    private void thirdAuth() {
        // The server type is converted by serverToClient for the provider SDK. The unconverted
        // value is reused in thirdLogin and in the records.
        LoginManager2.getInstance().login(mActivity, ConvertUtil.serverToClient(mServerLoginType), new LoginListener() {
            @Override
            public void onLoginSuccess(ThirdLoginResult result) {
                thirdLogin(mServerLoginType, ConvertUtil.convertToThirdInfo(result));
            }

            @Override
            public void onLoginCancel() {
                LogUtils.warn(TAG + "三方登录取消");
                ToastUtil2.show(ResourceHelper.getString(mActivity, "global_lib_login_cancel"));
                // Cancel and failure each show a toast, return to the login-token screen and
                // record code 101 or 102. The user is moved on rather than left on this dialog.
                switchFragment(FragmentLoginToken.class, null, 1);
                RecordManager.getInstance().recordLoginFail(ConvertUtil.serverToRecord(mServerLoginType), "user", "101:101");
            }

            @Override
            public void onLoginFail(Throwable throwable) {
                LogUtils.warn(TAG + "三方登录失败");
                ToastUtil2.show(ResourceHelper.getString(mActivity, "global_lib_authority_fail"));
                switchFragment(FragmentLoginToken.class, null, 1);
                RecordManager.getInstance().recordLoginFail(ConvertUtil.serverToRecord(mServerLoginType), "user", "102:third_auth_fail : " + throwable.getMessage());
            }
        });
    }

    /**
     * 三方登陆
     */
    private void thirdLogin(final int serverLoginType, final ThirdInfo thirdInfo) {
        // Exchanges the provider's ThirdInfo with the server for a LoginBean, under the server
        // login type.
        AccountApi.loginByThirdInfo(mActivity, serverLoginType, thirdInfo, new UIObserver<LoginBean>(mActivity) {
            @Override
            protected String setTag() {
                return FragmentTokenErrorUI.this.toString();
            }

            @Override
            protected void onError(int errorCode, String errorMsg) {
                LogUtils.warn(TAG + "thirdLogin fail: code:" + errorCode + "  errorMsg:" + errorMsg);
                if (errorCode == -1) {
                    ToastUtil2.show(ResourceHelper.getString(mActivity, "global_lib_warm_prompt_hint"));
                }
                // Any server error, not only -1, returns to the login-token screen.
                switchFragment(FragmentLoginToken.class, null, 1);
                // 打印Errorcode record
                RecordManager.getInstance().recordLoginFail(ConvertUtil.serverToRecord(serverLoginType), "user", errorCode + ":" + errorMsg);
            }

            @Override
            protected void onSuccess(LoginBean loginBean) {
                LoginFlowHelper.completeLogin(mActivity, loginBean);
                // Success is recorded under the bean's returned login type, not under the
                // serverLoginType argument.
                RecordManager.getInstance().recordLoginSuccess(ConvertUtil.serverToRecord(loginBean.getLoginType()), loginBean.getUid(), "user");
                finishSelf();
            }
        });
    }
}
