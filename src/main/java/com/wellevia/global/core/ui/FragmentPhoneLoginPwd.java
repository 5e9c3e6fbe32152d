/*
 * Shows a password login screen for an account chosen earlier, either an e-mail account when
 * verifyType is 8 or a phone number with country code. The password is trimmed, encrypted with the
 * session key by AccountFormatter and sent to AccountApi.loginByEmail or loginByPhonePassword,
 * with LoginObserver taking the result. A second button switches to code login: it is refused
 * within 60 s of ActivityPhone.smsSendTimeStamp, and otherwise opens FragmentPhoneVerifyCode,
 * first sending an SMS code for phone accounts. An eye icon reveals the password for 3 s, with
 * pwdMaskStatus and one Runnable shared by the click handler, setPwdStatus and onDestroy.
 */
package com.wellevia.global.core.ui;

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

import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.utils.ToastUtil2;
import com.wellevia.global.base.utils.ThemeResourceHelper;
import com.wellevia.global.base.utils.AccountFormatter;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.base.annotaion.RepeatSkinMapping;
import com.wellevia.global.base.annotaion.SkinMapping;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.UIObserver;
import com.wellevia.global.core.moudle.recaptcha.RecaptchaManager;
import com.wellevia.global.core.ui.base.BasePhoneLoginOrBindFragment;

/**
 * Password login for a phone or e-mail account
 */
public class FragmentPhoneLoginPwd extends BasePhoneLoginOrBindFragment {
    @ViewMapping(str_ID = "global_nav_bar_login_phone_pwd", type = "id")
    @RepeatSkinMapping({@SkinMapping(attr_refValue = "global_lib_login_return_img", attr_type = "src", view_id = "global_head_nav_back",attr_refType = "drawable"),
            @SkinMapping(attr_refValue = "global_lib_login_title_color", attr_type = "textColor", view_id = "global_head_title",attr_refType = "color")})
    SdkHeadTitleView mGlobalNavBarLoginByPwd;

    @ViewMapping(str_ID = "global_btn_pwd_login", type = "id")
    Button mGlobalBtnLogin;

    @ViewMapping(str_ID = "global_btn_login_by_vc", type = "id")
    @RepeatSkinMapping(@SkinMapping(attr_refValue = "global_lib_login_toggle_color", attr_type = "textColor", view_id = "global_head_title",attr_refType = "color"))
    TextView mBlobalBtnGetSms;

    //password or mask password
    @ViewMapping(str_ID = "global_edit_pwd", type = "id")
    @RepeatSkinMapping({@SkinMapping(attr_refValue = "global_lib_login_password_img", attr_type = "background", view_id = "global_edit_pwd",attr_refType = "drawable"),
            @SkinMapping(attr_refValue = "global_lib_login_placeholder_color", attr_type = "textColorHint", view_id = "global_edit_pwd",attr_refType = "color"),
            @SkinMapping(attr_refValue = "global_lib_login_enter_color", attr_type = "textColor", view_id = "global_edit_pwd",attr_refType = "color"),})
    EditText mGlogalPwdExt;

    //Mask password message
    @ViewMapping(str_ID = "global_pwd_imv", type = "id")
    @RepeatSkinMapping(@SkinMapping(attr_refValue = "global_lib_login_password_close_img", attr_type = "src", view_id = "global_pwd_imv",attr_refType = "drawable"))
    ImageView mPwdMask;

    @ViewMapping(str_ID = "global_account_phone_tv", type = "id")
    @RepeatSkinMapping(@SkinMapping(attr_refValue = "global_lib_login_account_color", attr_type = "textColor", view_id = "global_account_phone_tv",attr_refType = "color"))
    TextView mGlobalAccount;

    /**
     * True while the password is masked; the screen starts masked.
     */
    private boolean pwdMaskStatus = true;
    /**
     * Created once on first reveal and reused, so removeCallbacks always finds the same instance
     * that was posted.
     */
    Runnable mPwdMaskRunnable;

    /**
     * static content
     */
    public static final String TAG = "--FragmentPhoneLoginPwd--";

    @RepeatSkinMapping(@SkinMapping(attr_refValue = "global_lib_login_bg_img", attr_type = "background", view_id = "global_phone_pwd_login_layout",attr_refType = "drawable"))
    View mRootLayout;

    @Override
    protected void onInitView() {
        super.onInitView();
        //language update
        staticResUpdate(mGlogalPwdExt,"global_lib_phone_input_pwd_hint",true);
        staticResUpdate(mGlobalBtnLogin,"global_lib_login");
        //base view init
        setTitleView(mGlobalNavBarLoginByPwd);
        //Verification code login entry and account text
        StringBuilder sb = new StringBuilder();
        // Value 8 takes the e-mail path for both the button text and the account line; otherwise
        // the line reads label, country code and number, separated by spaces.
        if(verifyType == 8){
            mBlobalBtnGetSms.setText(ResourceHelper.getString(mActivity,"global_lib_email_vc_login"));
            sb.append(ResourceHelper.getString(mActivity,"global_lib_email_account")).append(" ").append(emailAccount);
        }else{
            mBlobalBtnGetSms.setText(ResourceHelper.getString(mActivity,"global_lib_phone_vc_login"));
            sb.append(ResourceHelper.getString(mActivity,"global_lib_account")).append(" ").append(countryCode).append(" ").append(phoneNumber);
        }
        mGlobalAccount.setText(sb.toString());
        initOnClickAction();
    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_login_phone_pwd";
    }


    private void initOnClickAction() {
        //Toggle password visibility, masking it again after a delay
        mPwdMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When masked, reveal and schedule a re-mask; when already revealed, the click
                // masks at once.
                if (pwdMaskStatus) {
                    setPwdStatus(true);
                    if (mPwdMaskRunnable == null) {
                        mPwdMaskRunnable = new Runnable() {
                            @Override
                            public void run() {
                                setPwdStatus(false);
                            }
                        };
                    }
                    // Re-masks the password 3000 ms after it is revealed.
                    mPwdMask.postDelayed(mPwdMaskRunnable, 3000L);
                } else {
                    // Drops the pending re-mask so it can't fire after the user has already masked
                    // again.
                    mPwdMask.removeCallbacks(mPwdMaskRunnable);
                    setPwdStatus(false);
                }
            }
        });
        this.mGlobalBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //password login by e-mail or phone
                recordClickSure();
                // The confirm click is recorded before validation, so empty-password clicks count
                // too; trimming drops leading and trailing spaces from the password.
                String password = mGlogalPwdExt.getText().toString().trim();
                if (TextUtils.isEmpty(password)) {
                    ToastUtil2.showToast(ResourceHelper.getString(mActivity, "global_lib_phone_input_pwd_hint"));
                    return;
                }
                // The password is encrypted with the session's key before either request, so
                // neither login call receives the typed text.
                String pwd = AccountFormatter.encryptPassword(password, SdkSessionManager.getInstance().getEncryptKey());
                if(verifyType == 8){
                    // The e-mail account is normalised by AccountFormatter before sending.
                    AccountApi.loginByEmail(mActivity, AccountFormatter.formatAccount(emailAccount), pwd, new LoginObserver(mActivity));
                }else{
                    AccountApi.loginByPhonePassword(mActivity, phoneNumber, countryCode, pwd, new LoginObserver(mActivity));
                }
            }
        });
        this.mBlobalBtnGetSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Holds elapsed milliseconds since the last send: the nanoTime difference divided
                // by 1,000,000, so 45 s gives 45000, below 60000, and the user only gets a toast.
                long countDownLeft = (System.nanoTime() - ActivityPhone.smsSendTimeStamp) / 1000000;
                if (countDownLeft >= 60 * 1000) {
                    if(verifyType == 8){
                        // On the e-mail path no code is sent here, so the flag tells the next
                        // screen none went out yet.
                        Bundle bundle = getPreviousBundle();
                        bundle.putBoolean("is_send_code",false);
                        switchFragment(FragmentPhoneVerifyCode.class,bundle);
                    }else{
                        // On the phone path the code is sent first; VCodeObserver opens the verify
                        // screen only after that succeeds.
                        RecaptchaManager.verifyForPhone(mActivity, countryCode, phoneNumber, true, new VCodeObserver(mActivity));
                    }
                }else{
                    ToastUtil2.showToast(ResourceHelper.getString(mActivity,"global_lib_vc_request_frequently_hint"));
                    LogUtils.debug(TAG + "go verify fragment countDownLeft = " + countDownLeft);
                }
            }
        });
    }

    /**
     * Handles the SMS request made from the code-login button.
     */
    class VCodeObserver extends UIObserver<Object>{
        protected VCodeObserver(Context context) {
            super(context);
        }

        @Override
        protected String setTag() {
            return FragmentPhoneLoginPwd.this.toString();
        }

        @Override
        protected void onError(int errorCode, String errorMsg) {
            LogUtils.error("---UIObserver---   clickGetSms error: code:" + errorCode + "  errorMsg:" + errorMsg);
            if (errorCode == -1) {
                ToastUtil2.showToast(ResourceHelper.getString(mActivity,"global_lib_phone_sms_send_error"));
            }
        }

        @Override
        protected void onSuccess(Object data) {
            ToastUtil2.showToast(ResourceHelper.getString(mActivity, "global_lib_phone_sms_send_success"));
            Bundle bundle = getPreviousBundle();
            // Marks that a code has just been sent before opening the verify screen.
            bundle.putBoolean("is_send_code",true);
            switchFragment(FragmentPhoneVerifyCode.class,bundle);
        }
    }

    //setting password show status
    private void setPwdStatus(boolean status) {
        // The cursor position is taken before the transformation change and put back after it, so
        // it stays where the user left it.
        int selection = mGlogalPwdExt.getSelectionStart();
        if (status) {
            this.pwdMaskStatus = false;
            this.mGlogalPwdExt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mPwdMask.setImageDrawable(ThemeResourceHelper.getSkinDrawable(mActivity, "global_lib_login_password_open_img", "global_lib_pwd_visible"));
        } else {
            this.pwdMaskStatus = true;
            this.mGlogalPwdExt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mPwdMask.setImageDrawable(ThemeResourceHelper.getSkinDrawable(mActivity, "global_lib_login_password_close_img", "global_lib_pwd_invisible"));
        }
        mGlogalPwdExt.setSelection(selection);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes a pending re-mask so it does not run against the view after destroy.
        if (this.mPwdMaskRunnable != null) {
            mPwdMask.removeCallbacks(mPwdMaskRunnable);
        }
    }

    /**
     * Used for refresh view
     * @param context is new Context
     */
    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }
}
