/*
 * Sets or changes the password of the account in the current session. Accounts of type 8 use an
 * email verification code and all other types use a phone SMS code. onInitData loads the session
 * UserInfo and parses its type, which then picks the code hint, the code request and the reset
 * call. Tapping get-code requests a code through RecaptchaManager, records the target account in
 * mLoginAccount and, after a successful send, starts a 60-second countdown that locks the button.
 * Confirm checks the two password fields, encrypts the password with the session's RSA public key
 * and calls the matching AccountApi reset. On success that call marks the user as having a
 * password and goes back.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.ClickUtil;
import com.wellevia.global.base.utils.EmailValidator;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.base.utils.StringUtils;
import com.wellevia.global.base.utils.ToastUtil2;
import com.wellevia.global.core.bean.EmailBean;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.recaptcha.RecaptchaManager;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.UIObserver;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

public class FragmentPhoneResetPwd extends BaseLanguageFragment {
    public static final String TAG = "--FragmentPhoneResetPwd--";
    /**
     * The account the reset is sent for, filled only by clickGetSms: from the user's phone number
     * before a phone request, or from the EmailBean of a successful email request. Until then it
     * keeps its field default null.
     */
    protected String mLoginAccount;
    /**
     * Parsed from UserInfo.getType(); the value 8 selects the email path everywhere in this class,
     * and any other value selects the phone path.
     */
    protected int mAccountType;
    UserInfo mUserInfo;
    /**
     * 密码
     */
    @ViewMapping(str_ID = "global_reset_pwd", type = "id")
    EditText mGlobalPasswordEdit;

    /**
     * 确认密码
     */
    @ViewMapping(str_ID = "global_reset_pwd_confirm", type = "id")
    EditText mGlobalPasswordConfirmExt;

    /**
     * 验证码
     */
    @ViewMapping(str_ID = "global_reset_vc_code", type = "id")
    EditText mGlobalVcEdit;

    /**
     * 获取验证码按钮
     */
    @ViewMapping(str_ID = "global_btn_reset_get_sms", type = "id")
    Button mGlobalBtnGetVerifyCode;

    /**
     * 标题
     */
    @ViewMapping(str_ID = "global_nav_bar_reset_phone_pwd", type = "id")
    SdkHeadTitleView mTitle;

    /**
     * 提交按钮
     */
    @ViewMapping(str_ID = "global_btn_pwd_reset_confirm", type = "id")
    Button mGlobalBtnConfirm;

    /**
     * 60秒倒计时
     */
    private CountDownTimer mCountTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onFinish() {
            // Timer callbacks can still arrive after the fragment has left its Activity; returning
            // early then keeps them from touching the detached views.
            if (getActivity() == null) {
                return;
            }
            // After the full 60 s the button is enabled again with the retry label, which undoes
            // the disable done in clickGetSms.
            mGlobalBtnGetVerifyCode.setText(ResourceHelper.getString(mActivity, "global_lib_retry"));
            mGlobalBtnGetVerifyCode.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (getActivity() == null) {
                return;
            }
            // Whole seconds left come from integer division: 59400 ms gives "59 s" and 1500 ms
            // gives "1 s".
            String text = String.valueOf(millisUntilFinished / 1000 + " s").toLowerCase();
            mGlobalBtnGetVerifyCode.setText(text);
        }
    };

    @Override
    protected String getLayoutId() {
        return "global_fragment_reset_phone_pwd";
    }

    @Override
    protected void onInitData() {
        mUserInfo = SdkSessionManager.getInstance().getUserInfo();
        // Without a session user the screen goes back at once, and mAccountType keeps its default
        // 0, which is the phone path.
        if (mUserInfo == null) {
            LogUtils.error(TAG + "userinfo is null, it's unexpected status");
            goBack(getPreviousBundle());
        } else {
            // Integer.parseInt throws NumberFormatException for a null or non-numeric type string.
            mAccountType = Integer.parseInt(mUserInfo.getType());
        }
    }

    @Override
    protected void onInitView() {
        super.onInitView();

        mGlobalVcEdit.setHint(ResourceHelper.getString(mActivity, mAccountType == 8 ? "global_lib_email_verify_code_hint" : "global_lib_phone_verify_code_hint"));
        setTitle();
        initOnClickAction();
        bindButtonEnable(mGlobalBtnConfirm, mGlobalVcEdit, mGlobalPasswordEdit, mGlobalPasswordConfirmExt);

    }

    private void setTitle() {
        String title;
        // A passwordExist of 1 gives the change title and any other value the set title; a
        // successful reset sets it to 1.
        title = ResourceHelper.getString(mActivity, (mUserInfo.getPasswordExist() == 1 ? "global_lib_change_pwd_title" : "global_lib_set_pwd_title"));
        mTitle.setTitleText(title);
        mTitle.setLeftVisibility(View.VISIBLE);
        mTitle.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavClose() {

            }

            @Override
            public void clickNavBack() {
                goBack(getPreviousBundle());
            }
        });
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    private void initOnClickAction() {
        mGlobalBtnGetVerifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickGetSms();
            }
        });
        mGlobalBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed before the checks, so leading or trailing spaces never
                // become part of the password.
                String password = mGlobalPasswordEdit.getText().toString().trim();
                String password2 = mGlobalPasswordConfirmExt.getText().toString().trim();
                // Validation runs before the match check, so a bad password gets the rule hint
                // even when both fields differ.
                // Password rule, not the e-mail check, which refused every password.
                if (!EmailValidator.isValidPassword(password)) {
                    ToastUtil2.show(ResourceHelper.getString(mActivity, "global_lib_phone_input_pwd_rule_hint"));
                    return;
                } else if (!password.equals(password2)) {
                    ToastUtil2.show(ResourceHelper.getString(mActivity, "global_lib_set_pwd_not_match_hint"));

                    return;
                }
                // The code gets no local format check and is sent as typed, minus surrounding
                // spaces.
                String vcCode = mGlobalVcEdit.getText().toString().trim();
                // The password is encrypted with the session's public key as the key
                // argument. An empty result aborts silently after logging.
                String encodePassword = StringUtils.encryptByRSA(password, SdkSessionManager.getInstance().getPublicKey());
                if (TextUtils.isEmpty(encodePassword)) {
                    LogUtils.error(TAG + "encryptByRSA error");
                    return;
                }
                // The analytics event is recorded once encryption has succeeded, before the
                // request's result is known.
                RecordManager.getInstance().clickSetPassword(mUserInfo.getUid());
                UIObserver<Object> uiObserver = new UIObserver<Object>(mActivity) {
                    @Override
                    protected void onError(int errorCode, String errorMsg) {
                        LogUtils.error("---UIObserver---   setPassWord error: code:" + errorCode + "  errorMsg:" + errorMsg);
                        // Only error code -1 shows a toast, here the send-error text; other codes
                        // are only logged.
                        if (errorCode == -1) {
                            ToastUtil2.show(ResourceHelper.getString(FragmentPhoneResetPwd.this.mActivity, "global_lib_phone_sms_send_error"));
                        }
                    }

                    @Override
                    protected void onSuccess(Object data) {
                        ToastUtil2.show(ResourceHelper.getString(FragmentPhoneResetPwd.this.mActivity, "global_lib_set_pwd_suc"));
                        // Marks this UserInfo as having a password, so a later setTitle on it
                        // picks the change-password wording.
                        mUserInfo.setPasswordExist(1);
                        goBack(getPreviousBundle());
                    }

                    @Override
                    protected String setTag() {
                        return FragmentPhoneResetPwd.this.toString();
                    }
                };
                // Email resets send only the account, the code and the encrypted password; phone
                // resets also send the user's country code.
                if (mAccountType == 8) {
                    AccountApi.resetPasswordByEmail(mActivity, mLoginAccount, vcCode, encodePassword, uiObserver);
                } else {
                    AccountApi.resetPasswordByPhone(mActivity, mLoginAccount, mUserInfo.getCountryCode(), vcCode, encodePassword, uiObserver);
                }
            }
        });
    }


    /**
     * 点击获取验证码
     */
    private void clickGetSms() {
        // Rapid repeat taps, as ClickUtil judges them for the clickGetSms key, are dropped before
        // any request is made.
        if (ClickUtil.isFastClick("clickGetSms")) {
            return;
        }
        UIObserver<Object> observer = new UIObserver<Object>(mActivity) {
            @Override
            protected void onSuccess(Object data) {
                ToastUtil2.show(ResourceHelper.getString(FragmentPhoneResetPwd.this.mActivity, "global_lib_phone_sms_send_success"));
                // The countdown and the disable start only after a successful send, so a failed
                // request leaves the button usable for another try.
                mCountTimer.start();
                mGlobalBtnGetVerifyCode.setEnabled(false);
                // For email accounts, only an EmailBean result replaces mLoginAccount; any other
                // result type leaves it as it was.
                if (mAccountType == 8 && data instanceof EmailBean) {
                    mLoginAccount = ((EmailBean) data).getEmail();
                    LogUtils.info("---UIObserver---   get encodeEmail" + mLoginAccount);
                }
            }

            @Override
            protected void onError(int errorCode, String errorMsg) {
                LogUtils.warn("---UIObserver---   clickGetSms error: code:" + errorCode + "  errorMsg:" + errorMsg);
                if (errorCode == -1) {
                    ToastUtil2.show(ResourceHelper.getString(FragmentPhoneResetPwd.this.mActivity, "global_lib_phone_sms_send_error"));
                }
            }

            @Override
            protected String setTag() {
                return FragmentPhoneResetPwd.this.toString();
            }
        };
        if (mAccountType == 8) {
            RecaptchaManager.verifyForEmail(mActivity, mUserInfo.getUid(), mUserInfo.getToken(), "", true, observer);
        } else {
            // For phones, mLoginAccount is set before the request, so it holds the number even
            // when sending fails.
            mLoginAccount = mUserInfo.getPhoneNumber();
            // The phone branch must send an SMS code like the email branch sends a mail; the
            // new-guest call it used created a guest account instead.
            RecaptchaManager.verifyForPhone(mActivity, mUserInfo.getCountryCode(), mLoginAccount, true, observer);
        }

    }

}
