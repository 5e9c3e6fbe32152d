/*
 * Login page for APJ accounts inside the SDK's fragment host. onInitView picks the title and
 * layout by mIsLogin, fills static texts, wires the clicks, refills the email from the flow bundle
 * and ties the login button to both inputs. goLogin checks the input locally, encrypts the
 * password with APJHelper and calls AccountApi.passportLoginApj; the answer either continues to
 * FragmentAPJVerifyCode in mode 1 or reaches the session's native login listener before the page
 * closes. Going back, by the nav button or the system back key, reports a cancel to that listener.
 */
package com.wellevia.global.core.ui.apj;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.ClickUtil;
import com.wellevia.global.base.utils.DrawableUtil;
import com.wellevia.global.base.utils.EmailValidator;
import com.wellevia.global.base.utils.JsonUtils;
import com.wellevia.global.base.utils.ToastUtil2;
import com.wellevia.global.core.bean.apj.ApjProxyResultBean;
import com.wellevia.global.core.bean.apj.ApjRegisterResultBean;
import com.wellevia.global.core.bean.apj.ApjRequestParam;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.UIObserver;

/**
 * Entry page of the APJ account flow (login, or bind from the user center): email and password
 * log in, with links to register (verify mode 3) and to a forgotten password (mode 2). A login
 * from a new device goes on to the code page (mode 1); otherwise the result goes straight to the
 * native login listener.
 */
public class FragmentAPJLoginMain extends BaseAPJFragment {

    private static final String TAG = "--FragmentAPJLoginMain--";

    /**
     * Each annotated field is filled from the view whose id name its annotation gives.
     */
    @ViewMapping(str_ID = "global_nav_bar_apj_login_main", type = "id")
    SdkHeadTitleView mGlobalNavBarMainApj;
    @ViewMapping(str_ID = "global_edit_apj_login_email", type = "id")
    EditText mEmailInput;
    @ViewMapping(str_ID = "global_edit_apj_login_pwd", type = "id")
    EditText mPwdInput;
    @ViewMapping(str_ID = "global_apj_login_pwd_imv", type = "id")
    ImageView mPwdMask;
    @ViewMapping(str_ID = "global_apj_btn_login", type = "id")
    Button mGlobalBtnLogin;
    @ViewMapping(str_ID = "global_btn_apj_to_register", type = "id")
    TextView mGlobalBtnRegister;
    @ViewMapping(str_ID = "global_btn_apj_forget_pwd", type = "id")
    TextView mGlobalBtnForgetPwd;

    /**
     * True while the password is masked.
     */
    private boolean pwdMaskStatus = true;

    @Override
    protected String getLayoutId() {
        // Chosen by mIsLogin from the arguments; bind uses the user-center layout.
        if (mIsLogin) {
            return "global_fragment_login_apj_main";
        } else {
            return "global_fragment_login_apj_main_center";
        }
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        // Login shows an image title; bind shows a text title instead.
        if (mIsLogin) {
            mGlobalNavBarMainApj.setTitleImageView("global_common_login_apj_title_icon");
        } else {
            mGlobalNavBarMainApj.setTitleText(ResourceHelper.getString(mActivity, "global_lib_apj_bind_page_title"));
        }
        mGlobalNavBarMainApj.setLeftVisibility(View.VISIBLE);
        // Button and link texts come from these string keys rather than from the layout.
        staticResUpdate(mGlobalBtnLogin, "global_lib_login");
        staticResUpdate(mGlobalBtnRegister, "global_lib_register");
        staticResUpdate(mGlobalBtnForgetPwd, "global_lib_apj_reset_pwd");
        staticResUpdate(mPwdInput, "global_lib_apj_register_pwd_hint", true);
        initOnClickAction();
        // The email is refilled from the flow bundle before the button is bound to the two inputs.
        reStoreView();
        bindButtonEnable(mGlobalBtnLogin, mEmailInput, mPwdInput);
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    private void initOnClickAction() {
        mGlobalBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goLogin();
            }
        });
        mGlobalBtnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goVerifyCode(3);
            }
        });
        mGlobalBtnForgetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goVerifyCode(2);
            }
        });
        mPwdMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current state: true (masked) shows the password, false masks it
                // again.
                setPwdStatus(pwdMaskStatus);
            }
        });
        mGlobalNavBarMainApj.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                goBackAndKeep();
            }

            @Override
            public void clickNavClose() {
            }
        });
    }

    private void goLogin() {
        // The "apjLogin" key limits quick repeated taps, so a burst of taps sends one request.
        if (ClickUtil.isFastClick("apjLogin")) {
            return;
        }
        final String emailForm = mEmailInput.getText().toString().trim();
        // The password is trimmed too, so leading or trailing spaces never reach the server.
        String pwd = mPwdInput.getText().toString().trim();
        // Example: an empty or whitespace-only email fails the first test after trimming, the
        // email hint is toasted and nothing is sent.
        if (TextUtils.isEmpty(emailForm) || !EmailValidator.isEmail(emailForm)) {
            ToastUtil2.show(ResourceHelper.getString(mActivity, "global_lib_email_error_hint"));
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtil2.show(ResourceHelper.getString(mActivity, "global_lib_apj_pwd_error_hint"));
            return;
        }
        // The request JSON holds the trimmed email and the RSA-encrypted password, never the plain
        // one.
        String jsonParam = JsonUtils.toJson(new ApjRequestParam.Builder()
                .setLoginParam(emailForm, APJHelper.enCodeApjPwd(pwd))
                .build());
        AccountApi.passportLoginApj(mActivity, jsonParam, new UIObserver<ApjProxyResultBean<ApjRegisterResultBean>>(mActivity) {
            @Override
            protected void onError(int code, String msg) {
                // Every error is recorded as loginFailAPJ; only code -1 also shows a toast here.
                RecordManager.getInstance().record("loginFailAPJ", msg, false);
                if (code == -1) {
                    ToastUtil2.show(ResourceHelper.getString(mActivity, "global_lib_phone_sms_send_error"));
                }
            }

            @Override
            protected String setTag() {
                // The tag is this fragment's toString, which ties the request to this page
                // instance.
                return FragmentAPJLoginMain.this.toString();
            }

            @Override
            protected void onSuccess(ApjProxyResultBean<ApjRegisterResultBean> proxyResultBean) {
                // isApjResponseOk has already toasted the APJ message; the record only stores it.
                if (!APJHelper.isApjResponseOk(proxyResultBean)) {
                    RecordManager.getInstance().record("loginFailAPJ", APJHelper.getApjMsg(proxyResultBean), false);
                    return;
                }
                ApjRegisterResultBean data = proxyResultBean.getApjHttpResBody().getData();
                // Example: a value of 1 opens the code page in mode 1 with the login token and
                // both emails; any other value completes the login here.
                if (data.getIsNeedVerifyCode() == 1) {
                    // A new device: the code sent to the account's address confirms it, with the
                    // token of this login.
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("fragment_phone_is_login", mIsLogin);
                    bundle.putInt("apj_verify_mode", 1);
                    bundle.putString("apj_token", data.getAccessToken());
                    bundle.putString("apj_email", emailForm);
                    bundle.putString("apj_user_email", data.getUserEmail());
                    switchFragment(FragmentAPJVerifyCode.class, bundle);
                    return;
                }
                // Recorded only for a login that finishes without the code page.
                RecordManager.getInstance().record("loginSuccessAPJ", null, false);
                // As on the code page, the address typed here goes with the result.
                data.setRealEmail(emailForm);
                callSuccess(data);
            }
        });
    }

    /**
     * Register (3) and forgotten password (2) start on the code page, where the address is typed.
     */
    private void goVerifyCode(int mode) {
        // A new bundle: only the flow kind and the mode travel, with no email or token.
        Bundle bundle = new Bundle();
        bundle.putBoolean("fragment_phone_is_login", mIsLogin);
        bundle.putInt("apj_verify_mode", mode);
        switchFragment(FragmentAPJVerifyCode.class, bundle);
    }

    private void setPwdStatus(boolean isShowPwd) {
        // The cursor position is read first and put back after the transformation changes.
        int index = mPwdInput.getSelectionStart();
        // isShowPwd is the old masked flag: true unmasks and shows the open eye, false masks and
        // shows the closed eye.
        if (isShowPwd) {
            pwdMaskStatus = false;
            mPwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mPwdMask.setImageDrawable(DrawableUtil.getDrawable(mActivity, "global_common_eye"));
        } else {
            pwdMaskStatus = true;
            mPwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mPwdMask.setImageDrawable(DrawableUtil.getDrawable(mActivity, "global_common_eye_close"));
        }
        mPwdInput.setSelection(index);
    }

    private void callSuccess(ApjRegisterResultBean data) {
        // Without a listener the result goes nowhere, but the page still closes.
        if (SdkSessionManager.getInstance().getNativeLoginListener() != null) {
            SdkSessionManager.getInstance().getNativeLoginListener().onSuccess(data);
        }
        finishSelf();
    }

    /**
     * After register or a password reset FragmentAPJSubmit reopens this page with the flow's
     * bundle, so the address used there is filled in.
     */
    @Override
    protected void reStoreView() {
        if (!TextUtils.isEmpty(email)) {
            mEmailInput.setText(email);
        }
    }

    /**
     * This page is the first of the flow, so going back closes it: the listener hears a cancel.
     */
    @Override
    protected void goBackAndKeep() {
        // Only bind shows the cancel toast; login goes back silently.
        if (!mIsLogin) {
            ToastUtil2.show(ResourceHelper.getString(mActivity, "global_lib_bind_cancel_hint"));
        }
        // The page leaves before the listener hears onCancel.
        goBack();
        if (SdkSessionManager.getInstance().getNativeLoginListener() != null) {
            SdkSessionManager.getInstance().getNativeLoginListener().onCancel();
        }
    }
}
