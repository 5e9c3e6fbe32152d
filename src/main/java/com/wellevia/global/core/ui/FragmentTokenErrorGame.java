/*
 * Shows the dialog raised when a saved login token is rejected, and re-runs the login that matches
 * the server login type passed in the arguments. setViews fills the texts and wires two buttons.
 * Cancel reports onLoginCancel to the game's login callback and closes. Confirm picks a guest,
 * phone or email, or third-party login from mServerLoginType. Guest and third-party server
 * failures report onLoginFail to the same callback, record the failure and close. A successful
 * login hands the LoginBean to LoginFlowHelper.completeLogin, records success and closes, after
 * the set-password dialog when a phone or email account needs one.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.base.utils.ToastUtil2;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.ThirdInfo;
import com.wellevia.global.core.manager.SdkSessionManager;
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

/**
 * description: Token失效，重新登录
 */
public class FragmentTokenErrorGame extends BaseLanguageFragment {
    private static final String TAG = "---FragmentTokenErrorGame---";

    /**
     * Bundle key for the server login type. If the arguments are missing, or lack this key,
     * mServerLoginType stays 0, which the confirm button treats as a guest login.
     */
    public static final String LOGIN_TYPE = "login_type";
    private int mServerLoginType;

    /**
     * Views are bound from resource id names through ViewMapping. mGlobalTitle is bound but gets
     * no text in this class.
     */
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
     * Empty override, so a back press reaching this fragment does nothing here. The dialog is
     * closed through its buttons or the login callbacks.
     */
    @Override
    public void onBackPressed() {
    }


    /**
     * Token失效，游客直接尝试登陆；手机、邮箱跳转登陆页；第三方重新授权登陆
     */
    private void setViews() {
        mGlobalTokenErrorEnsure.setText(ResourceHelper.getString(mActivity, "global_lib_login"));
        mGlobalTokenErrorCancel.setText(ResourceHelper.getString(mActivity, "global_lib_create_cancel"));
        mTvTokenErrorMsg.setText(ResourceHelper.getString(mActivity, "global_lib_token_error"));
        mGlobalTokenErrorCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // 取消登陆，返回给游戏
                // The game may not have registered a login callback, so it is null-checked before
                // the cancel is reported. The fragment closes either way.
                if (SdkSessionManager.getInstance().getLoginCallback() != null) {
                    SdkSessionManager.getInstance().getLoginCallback().onLoginCancel();
                }
                finishSelf();
            }
        });

        mGlobalTokenErrorEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 0 is a guest login, and types 7 and 8 open the native phone or email page.
                // Any other value goes to third-party authorisation; for example, a type of 3
                // reaches thirdAuth.
                if (mServerLoginType == 0) { // 游客尝试登陆
                    guestLogin();
                } else if (mServerLoginType == 7
                        || mServerLoginType == 8) { // 跳转邮箱手机登陆页
                    phoneOrEmailLogin();
                } else {   // 三方进行登陆
                    thirdAuth();
                }
            }
        });
    }

    private void guestLogin() {
        // Guest login runs through RecaptchaManager, and this UIObserver receives either the
        // LoginBean or an error code and message.
        RecaptchaManager.verifyForGuest(mActivity, true, new UIObserver<LoginBean>(mActivity) {
            @Override
            protected String setTag() {
                return FragmentTokenErrorGame.this.toString();
            }

            @Override
            protected void onError(int errorCode, String errorMsg) {
                LogUtils.warn(TAG + "thirdLogin fail: code:" + errorCode + "  errorMsg:" + errorMsg);
                // Error code -1 also shows a generic hint toast. Every other code goes straight to
                // the callback and the record.
                if (errorCode == -1) {
                    ToastUtil2.show(ResourceHelper.getString(mActivity, "global_lib_warm_prompt_hint"));
                }

                if (SdkSessionManager.getInstance().getLoginCallback() != null) {
                    SdkSessionManager.getInstance().getLoginCallback().onLoginFail(errorCode, errorMsg, SdkSessionManager.getInstance().getDeviceTag());
                }
                RecordManager.getInstance().recordLoginFail("Guest", "user", errorCode + ":" + errorMsg);
                // On failure the dialog closes only after the game has been told through
                // onLoginFail, so the game decides what happens next.
                finishSelf();
            }

            @Override
            protected void onSuccess(LoginBean loginBean) {
                LoginFlowHelper.completeLogin(mActivity, loginBean);
                RecordManager.getInstance().recordLoginSuccess("Guest", loginBean.getUid(), "user");
                finishSelf();
            }
        });
    }

    private void phoneOrEmailLogin() {
        // One listener serves both native pages. It records success under the login type the
        // server returned in the bean, converted by serverToRecord, rather than under
        // mServerLoginType.
        NativeLoginResultListener<LoginBean> loginResultListener = new NativeLoginResultListener<LoginBean>() {
            @Override
            public void onSuccess(LoginBean loginBean) {
                LoginFlowHelper.completeLogin(mActivity, loginBean);
                RecordManager.getInstance().recordLoginSuccess(ConvertUtil.serverToRecord(loginBean.getLoginType()), loginBean.getUid(), "user");
                // A needSetPassword of 1 keeps this screen open until the set-password dialog is
                // clicked, and that click finishes it. Any other value finishes at once.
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

            // Cancelling the native page does nothing, so the token-error dialog stays up for
            // another choice.
            @Override
            public void onCancel() {
            }

        };

        // Type 7 opens the phone page. Type 8, the only other value routed here, opens the email
        // page.
        if (mServerLoginType == 7) {
            LoginPlatform.showPhoneLogin(mActivity, loginResultListener); // 展示手机登陆页面
        } else {
            LoginPlatform.showEmailLogin(mActivity, loginResultListener); // 展示邮箱登陆页面
        }
    }

    private void thirdAuth() {
        // The server type is converted by serverToClient for the third-party SDK login.
        // mServerLoginType itself is kept for the later server call and for the records.
        LoginManager2.getInstance().login(mActivity, ConvertUtil.serverToClient(mServerLoginType), new LoginListener() {
            @Override
            public void onLoginSuccess(ThirdLoginResult result) {
                thirdLogin(mServerLoginType, ConvertUtil.convertToThirdInfo(result));
            }

            @Override
            public void onLoginCancel() {
                // Cancel and failure of the provider step only log and record, with codes 101 and
                // 102. The game callback is not told and the dialog stays open, so the user can
                // retry or cancel.
                LogUtils.info(TAG + "onLoginCancel");
                RecordManager.getInstance().recordLoginFail(ConvertUtil.serverToRecord(mServerLoginType), "user", "101:third_auth_cancel");
            }

            @Override
            public void onLoginFail(Throwable throwable) {
                LogUtils.warn(TAG + "onLoginFail");
                RecordManager.getInstance().recordLoginFail(ConvertUtil.serverToRecord(mServerLoginType), "user", "102:third_auth_fail : " + throwable.getMessage());
            }
        });
    }

    /**
     * 三方登陆
     */
    private void thirdLogin(final int serverLoginType, final ThirdInfo thirdInfo) {
        // Second step of third-party login: the server exchanges the provider's ThirdInfo for a
        // LoginBean. The call uses the server login type, not the client one.
        AccountApi.loginByThirdInfo(mActivity, serverLoginType, thirdInfo, new UIObserver<LoginBean>(mActivity) {
            @Override
            protected String setTag() {
                return FragmentTokenErrorGame.this.toString();
            }

            @Override
            protected void onError(int errorCode, String errorMsg) {
                LogUtils.warn(TAG + "thirdLogin fail: code:" + errorCode + "  errorMsg:" + errorMsg);
                if (errorCode == -1) {
                    ToastUtil2.show(ResourceHelper.getString(mActivity, "global_lib_warm_prompt_hint"));
                }

                if (SdkSessionManager.getInstance().getLoginCallback() != null) {
                    SdkSessionManager.getInstance().getLoginCallback().onLoginFail(errorCode, errorMsg, SdkSessionManager.getInstance().getDeviceTag());
                }
                RecordManager.getInstance().recordLoginFail(ConvertUtil.serverToRecord(serverLoginType), "user", errorCode + ":" + errorMsg);
                finishSelf();
            }

            @Override
            protected void onSuccess(LoginBean loginBean) {
                LoginFlowHelper.completeLogin(mActivity, loginBean);
                RecordManager.getInstance().recordLoginSuccess(ConvertUtil.serverToRecord(serverLoginType), loginBean.getUid(), "user");
                finishSelf();
            }
        });
    }
}
