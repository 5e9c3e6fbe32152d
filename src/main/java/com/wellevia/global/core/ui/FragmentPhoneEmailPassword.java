/*
 * Password step of phone or email sign-in. It shows the account in use, lets the user reveal the
 * password briefly, and submits the login. The flow is chosen by verifyType from the base class: 8
 * uses emailAccount and the email login call, and any other value uses countryCode and phoneNumber
 * with the phone-password call, both with a LoginObserver. The eye icon toggles masking through
 * setPwdStatus, and a shared Runnable masks the field again three seconds after it is revealed;
 * onDestroy removes that pending Runnable. The verification-code link opens
 * FragmentPhoneEmailVerifyCode with the bundle from getPreviousBundle.
 */
package com.wellevia.global.core.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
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
import com.wellevia.global.base.utils.DrawableUtil;
import com.wellevia.global.base.utils.StringUtils;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.ui.base.BasePhoneLoginOrBindFragment;

/**
 * 描述：登录界面
 */
public class FragmentPhoneEmailPassword extends BasePhoneLoginOrBindFragment {

    public static final String TAG = "--FragmentPhoneLoginPwd--";

    @SuppressWarnings("unused")
    @ViewMapping(str_ID = "global_nav_bar_login_phone_pwd", type = "id")
    SdkHeadTitleView mGlobalNavBarLoginByPwd;

    @SuppressWarnings("unused")
    @ViewMapping(str_ID = "global_account_phone_tv", type = "id")
    TextView mGlobalAccount;

    @SuppressWarnings("unused")
    @ViewMapping(str_ID = "global_edit_pwd", type = "id")
    EditText mGlogalPwdExt;

    @SuppressWarnings("unused")
    @ViewMapping(str_ID = "global_pwd_imv", type = "id")
    ImageView mPwdMask;

    @SuppressWarnings("unused")
    @ViewMapping(str_ID = "global_btn_login_by_vc", type = "id")
    TextView mBlobalBtnGetSms;

    @SuppressWarnings("unused")
    @ViewMapping(str_ID = "global_btn_pwd_login", type = "id")
    Button mGlobalBtnLogin;

    // default true 开启密码可见的动画时间为3秒  ture 表示密码不可见，false表示密码可见
    private boolean pwdMaskStatus = true;
    /**
     * Created on the first reveal and reused afterwards, so removeCallbacks with the same instance
     * can cancel a pending re-mask.
     */
    Runnable mPwdMaskRunnable;

    @Override
    protected String getLayoutId() {
        return "global_fragment_login_phone_password";
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    @Override
    protected void onInitView() {
        super.onInitView();
        staticResUpdate(mGlogalPwdExt, "global_lib_phone_input_pwd_hint", true);
        staticResUpdate(mGlobalBtnLogin, "global_lib_login");

        setTitleView(mGlobalNavBarLoginByPwd);

        StringBuilder sb = new StringBuilder();
        // 8 = 邮箱验证
        if (verifyType == 8) {
            mBlobalBtnGetSms.setText(ResourceHelper.getString(mActivity, "global_lib_email_vc_login"));
            // The email path shows the email label, a space and the address. The phone path shows
            // the account label, the country code and the number, each separated by a space.
            sb.append(ResourceHelper.getString(mActivity, "global_lib_email_account")).append(" ").append(emailAccount);
        } else {
            mBlobalBtnGetSms.setText(ResourceHelper.getString(mActivity, "global_lib_phone_vc_login"));
            sb.append(ResourceHelper.getString(mActivity, "global_lib_account")).append(" ")
                    .append(countryCode).append(" ").append(phoneNumber);
        }
        mGlobalAccount.setText(sb.toString());
        initOnClickAction();

        bindButtonEnable(mGlobalBtnLogin, mGlogalPwdExt);
    }

    private void initOnClickAction() {
        // 点击查看密码
        mPwdMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pwdMaskStatus true means the field is currently masked, so this branch reveals
                // it.
                if(pwdMaskStatus){
                    setPwdStatus(true);
                    if(mPwdMaskRunnable == null){
                        mPwdMaskRunnable = new Runnable() {
                            @Override
                            public void run() {
                                setPwdStatus(false);
                            }
                        };
                    }
                    // Each reveal posts one re-mask after 3000 ms. A second click while revealed
                    // takes the else branch and removes it, so at most one re-mask is pending at a
                    // time.
                    mPwdMask.postDelayed(mPwdMaskRunnable, 3000);
                } else {
                    // 取消动画
                    mPwdMask.removeCallbacks(mPwdMaskRunnable);
                    // Removing the old re-mask first matters: if it were left pending, a new
                    // reveal within the three seconds would be hidden early by the old timer.
                    setPwdStatus(false);

                }
            }
        });

        // 点击登录
        mGlobalBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordClickSure();
                Activity mActivity = FragmentPhoneEmailPassword.this.mActivity;

                String pwd = mGlogalPwdExt.getText().toString().trim();
                // The trimmed password is encrypted with the session password key before any login
                // call, so leading or trailing spaces are never sent.
                // The server's client public key is read from the session, as the other password
                // screens read it; being an RSA key it needs encryptByRSA (the AES
                // encrypt gave "").
                pwd = StringUtils.encryptByRSA(pwd, SdkSessionManager.getInstance().getPublicKey());

                // Both branches send the already-encrypted pwd; only the account fields and the
                // API call differ.
                if (verifyType == 8) {
                    AccountApi.loginByEmail(mActivity, emailAccount, pwd, new LoginObserver(mActivity));
                } else {
                    AccountApi.loginByPhonePassword(mActivity, phoneNumber, countryCode, pwd, new LoginObserver(mActivity));
                }
            }
        });
        mBlobalBtnGetSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The verify-code screen is opened with the bundle from getPreviousBundle rather
                // than a newly built one.
                Bundle bundle = getPreviousBundle();
                switchFragment(FragmentPhoneEmailVerifyCode.class, bundle);
            }
        });
    }

    /**
     * Passing true reveals and false masks. pwdMaskStatus is updated here, so the click handler
     * sees the new state on its next call.
     */
    private void setPwdStatus(boolean status) {
        // The cursor position is read before the transformation method is swapped and restored
        // afterwards, so toggling the mask does not move the caret.
        int selection = mGlogalPwdExt.getSelectionStart();
        if (status) {
            pwdMaskStatus = false;
            mGlogalPwdExt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mPwdMask.setImageDrawable(DrawableUtil.getDrawable(mActivity, "global_common_eye"));
        } else {
            pwdMaskStatus = true;
            mGlogalPwdExt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mPwdMask.setImageDrawable(DrawableUtil.getDrawable(mActivity, "global_common_eye_close"));
        }
        mGlogalPwdExt.setSelection(selection);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before the password was ever revealed, when
        // no Runnable exists.
        if(mPwdMaskRunnable != null){
            mPwdMask.removeCallbacks(mPwdMaskRunnable);
        }
    }
}
