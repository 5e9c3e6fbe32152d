/*
 * Shows the same token error screen and picks guest, phone or third-party login from the argument
 * type, but failures lead back to FragmentLoginToken instead of ending the login. Successful
 * logins save the LoginBean, record the success and close the fragment. Cancel, third-party
 * authorization failure or cancel, and server login errors switch to FragmentLoginToken and record
 * the error; none of them notify the SDK listener. The phone path opens a dialog through
 * LoginManager.showPhoneDialog.
 */
package com.tortatix.pwrdsdk_lib.ui;

import sdk.base.common.res.ResourceUtil;
import sdk.base.common.util.Logger;
import sdk.base.common.util.ToastUtil;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.bean.ThirdInfo;
import com.tortatix.pwrdsdk_lib.login.LoginManager;
import com.tortatix.pwrdsdk_lib.login.LoginSaver;
import com.tortatix.pwrdsdk_lib.moudle.record.RecordManager;
import com.tortatix.pwrdsdk_lib.net.AccountApi;
import com.tortatix.pwrdsdk_lib.net.request.callback.LoginCallback;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;
import com.tortatix.pwrdsdk_lib.utils.ConvertUtil;
import com.tortatix.pwrdsdk_login.ThirdLoginInfo;
import com.tortatix.pwrdsdk_login.ThirdLoginListener;
import com.tortatix.pwrdsdk_login.ThirdLoginManager;

public class FragmentTokenErrorUI extends BaseLanguageFragment {
    private static final String TAG = "---FragmentTokenErrorUI---";
    public static final String LOGIN_TYPE = "login_type";
    @ViewMapping(str_ID = "global_token_error_cancel" , type = "id")
    Button mGlobalTokenErrorCancel;
    @ViewMapping(str_ID = "global_token_error_ensure" , type = "id")
    Button mGlobalTokenErrorEnsure;
    @ViewMapping(str_ID = "tv_token_error_msg" , type = "id")
    TextView mTvTokenErrorMsg;

    /**
     * Read once in onInitData; it stays 0, and so selects guest login, when there are no arguments
     * or the key is absent, since Bundle.getInt defaults to 0.
     */
    private int mServerLoginType;

    /**
     * Called at setup and on every language change, so the three texts follow the current locale.
     */
    private void refreshLanguageText(Context context) {
        mGlobalTokenErrorEnsure.setText(ResourceUtil.getString(context, "global_lib_login"));
        mGlobalTokenErrorCancel.setText(ResourceUtil.getString(context, "global_lib_create_cancel"));
        mTvTokenErrorMsg.setText(ResourceUtil.getString(context, "global_lib_token_error"));
    }

    /**
     * Left empty, so a back press routed through this hook does nothing here.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {
        refreshLanguageText(context);
    }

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

    @Override
    protected void onInitView() {
        setViews();
    }

    private void setViews() {
        refreshLanguageText(mActivity);
        mGlobalTokenErrorCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel shows the token login screen again with no arguments, then toasts the
                // cancel message; unlike the game variant, no listener hears about it.
                switchFragment(FragmentLoginToken.class, null, 1);
                ToastUtil.showToast(ResourceUtil.getString(mActivity, "global_lib_login_cancel"));
            }
        });
        mGlobalTokenErrorEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 0 picks guest and 7 picks phone; every other value, including unknown ones,
                // goes to third-party authorization.
                if (mServerLoginType == 0) {
                    guestLogin();
                } else if (mServerLoginType == 7) {
                    phoneLogin();
                } else {
                    thirdAuth();
                }
            }
        });
    }

    private void phoneLogin() {
        // A successful phone login records the login type from the returned bean. An empty
        // onCancel keeps this screen shown once the dialog is dismissed.
        LoginManager.showPhoneDialog(mActivity, new FragmentPhone.PhoneResultListener() {
            @Override
            public void onSuccess(LoginBean loginBean) {
                LoginSaver.save(mActivity, loginBean);
                RecordManager.getInstance().recordSuccess(ConvertUtil.serverToRecordType(loginBean.getLoginType()), loginBean.getUid(), "user");
                finishSelf();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void guestLogin() {
        // Guest results are always recorded under the fixed type "ge".
        AccountApi.loginAsGuest(mActivity, new LoginCallback<LoginBean>(mActivity) {
            @Override
            protected void onSuccess(LoginBean loginBean) {
                LoginSaver.save(mActivity, loginBean);
                RecordManager.getInstance().recordSuccess("ge", loginBean.getUid(), "user");
                finishSelf();
            }

            @Override
            protected void onError(int errorCode, String errorMsg) {

                Logger.e(TAG + "thirdLogin fail: code:" + errorCode + "  errorMsg:" + errorMsg);
                // The toast appears only for code -1. Every error then switches to
                // FragmentLoginToken and records code and message, e.g. "1003:busy"; finishSelf is
                // not called on this path.
                if (errorCode == -1) {
                    ToastUtil.showToast(ResourceUtil.getString(mActivity, "global_lib_warm_prompt_hint"));
                }
                switchFragment(FragmentLoginToken.class, null, 1);
                RecordManager.getInstance().recordError("ge", "user", errorCode + ":" + errorMsg);
            }

            @Override
            protected String setTag() {
                // Tags the request with this fragment instance's toString.
                return FragmentTokenErrorUI.this.toString();
            }
        }, true);
    }

    private void thirdAuth() {
        ThirdLoginManager.getInstance().login(mActivity, ConvertUtil.serverToLoginType(mServerLoginType), new ThirdLoginListener() {
            @Override
            public void onLoginSuccess(ThirdLoginInfo thirdLoginInfo) {
                // Chains into the server login, passing the raw server type and the converted
                // ThirdInfo.
                thirdLogin(mServerLoginType, ConvertUtil.toThirdInfo(thirdLoginInfo));
            }

            @Override
            public void onLoginFail(@NonNull Throwable throwable) {
                Logger.e(TAG + "三方登录失败");
                // Authorization failure toasts, returns to FragmentLoginToken and records
                // "102:third_auth_fail : " plus the throwable message.
                ToastUtil.showToast(ResourceUtil.getString(mActivity, "global_lib_authority_fail"));
                switchFragment(FragmentLoginToken.class, null, 1);
                RecordManager.getInstance().recordError(ConvertUtil.serverToRecordType(mServerLoginType), "user", "102:" + "third_auth_fail" + " : " + throwable.getMessage());
            }

            @Override
            public void onLoginCancel() {
                Logger.e(TAG + "三方登录取消");
                // A user cancel toasts, returns to the token login screen and records the fixed
                // text "101:101" under the converted type.
                ToastUtil.showToast(ResourceUtil.getString(mActivity, "global_lib_login_cancel"));
                switchFragment(FragmentLoginToken.class, null, 1);
                RecordManager.getInstance().recordError(ConvertUtil.serverToRecordType(mServerLoginType), "user", "101:" + "101");
            }
        });
    }


    /**
     * Logs in on the server with the result of the third-party authorization.
     */
    private void thirdLogin(int serverLoginType, ThirdInfo thirdInfo) {

        AccountApi.loginWithThird(mActivity, serverLoginType, thirdInfo, new LoginCallback<LoginBean>(mActivity) {

            @Override
            protected void onSuccess(LoginBean loginBean) {
                LoginSaver.save(mActivity, loginBean);
                // The success record type comes from the returned bean, while errors below use the
                // serverLoginType argument.
                RecordManager.getInstance().recordSuccess(ConvertUtil.serverToRecordType(loginBean.getLoginType()), loginBean.getUid(), "user");
                finishSelf();
            }

            @Override
            protected void onError(int errorCode, String errorMsg) {

                Logger.e(TAG + "thirdLogin fail: code:" + errorCode + "  errorMsg:" + errorMsg);
                if (errorCode == -1) {
                    ToastUtil.showToast(ResourceUtil.getString(mActivity, "global_lib_warm_prompt_hint"));
                }
                // Server errors return the user to FragmentLoginToken rather than closing this
                // fragment; code -1 also shows the warm-prompt toast first.
                switchFragment(FragmentLoginToken.class, null, 1);
                RecordManager.getInstance().recordError(ConvertUtil.serverToRecordType(serverLoginType), "user", errorCode + ":" + errorMsg);
            }

            @Override
            protected String setTag() {
                return FragmentTokenErrorUI.this.toString();
            }
        });
    }


}
