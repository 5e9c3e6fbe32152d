/*
 * Collects an email address and routes it to login or to binding, as set by the
 * fragment_phone_is_login argument. In login mode the Next button asks the server whether the
 * email has a password, then opens either the password page or the verification-code page. In bind
 * mode it goes straight to the code page. Next is enabled only while the trimmed text passes
 * EmailValidator. Leaving by back press or by the header back button tells the native login
 * listener that the user cancelled.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.EmailValidator;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.base.utils.ToastUtil2;
import com.wellevia.global.core.bean.PwdCheckResultBean;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.UIObserver;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

/**
 * Description: 验证邮箱页面
 */
public class FragmentEmailLoginMain extends BaseLanguageFragment {
    private static final String TAG = "--FragmentEmailLoginMain--";

    /**
     * These match the exist values 0 and 1, which goLogin compares against as literals.
     */
    public static final int RESULT_CODE_EMAIL_PWD_NO_EXIST = 0;
    public static final int RESULT_CODE_EMAIL_PWD_EXIST = 1;

    @ViewMapping(str_ID = "global_edit_email", type = "id")
    EditText mGlobalEmailExt;

    @ViewMapping(str_ID = "global_email_btn_next", type = "id")
    Button mGlobalBtnNext;

    @ViewMapping(str_ID = "global_nav_bar_email_main", type = "id")
    SdkHeadTitleView mGlobalNavBarMainEmail;

    @ViewMapping(str_ID = "global_email_login_main_layout", type = "id")
    View mRootLayout;

    /**
     * Set in onInitData. Arguments without the key give true; no arguments at all keep the field
     * default false, which means bind mode.
     */
    private boolean mIsLogin;


    @Override
    protected String getLayoutId() {
        // The layout follows mIsLogin, so it matches the mode only once onInitData has set the
        // flag.
        if (mIsLogin) {
            return "global_fragment_login_email";
        } else {
            return "global_fragment_login_email_center";
        }
    }

    @Override
    public void onBackPressed() {
        goBackAndCallCancel();
    }

    @Override
    protected void onInitData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mIsLogin = bundle.getBoolean("fragment_phone_is_login", true);
        }
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        if (mIsLogin) {
            mGlobalNavBarMainEmail.setTitleText(ResourceHelper.getString(mActivity, "global_lib_email_login"));
        } else {
            mGlobalNavBarMainEmail.setTitleText(ResourceHelper.getString(mActivity, "global_lib_email_bind"));
        }

        mGlobalNavBarMainEmail.setLeftVisibility(View.VISIBLE);
        initOnClickAction();
        recordOnViewOpen();
        // texts[0] is mGlobalEmailExt, the one field passed in. Next stays disabled while its
        // trimmed text is empty or rejected by EmailValidator.
        bindButtonEnable(mGlobalBtnNext, texts -> {
            String emailContent = texts[0].getText().toString().trim();
            return !TextUtils.isEmpty(emailContent) && EmailValidator.isValid(emailContent);
        }, mGlobalEmailExt);
    }

    @Override
    protected void refreshViewForLanguageChanged(Context newContext) {

    }

    private void initOnClickAction() {
        mGlobalBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickNext();
            }
        });

        mGlobalNavBarMainEmail.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                goBackAndCallCancel();
            }

            @Override
            public void clickNavClose() {
            }
        });
    }

    private void callCancel() {
        // When no listener is registered, nobody is notified.
        if (SdkSessionManager.getInstance().getNativeLoginListener() != null) {
            SdkSessionManager.getInstance().getNativeLoginListener().onCancel();
        }
    }

    private void goBackAndCallCancel() {
        // Bind mode shows a cancel toast before leaving, while login mode leaves silently; in both
        // modes the listener is notified after goBack.
        if (!mIsLogin) {
            ToastUtil2.show(ResourceHelper.getString(mActivity, "global_lib_bind_cancel_hint"));
        }
        goBack();
        callCancel();
    }

    private void onClickNext() {
        // Trimmed the same way as in the enabling check, so the address that was validated is the
        // one sent.
        String email = mGlobalEmailExt.getText().toString().trim();
        if (mIsLogin) {
            goLogin(email);
        } else {
            goBind(email);
        }
    }

    private void goLogin(final String email) {
        AccountApi.checkEmailPwdExist(mActivity, email, new UIObserver<PwdCheckResultBean>(mActivity) {

            @Override
            protected void onError(int code, String errorMsg) {
                LogUtils.e("checkPhonePwdExist error: code:" + code + "  errorMsg:" + errorMsg);
                // Only code -1 shows the prompt toast; other failures are only logged and leave
                // the user on this page.
                if (code == -1) {
                    ToastUtil2.show(ResourceHelper.getString(mActivity, "global_lib_warm_prompt_hint"));
                }
            }

            @Override
            protected String setTag() {
                return FragmentEmailLoginMain.this.toString();
            }

            @Override
            protected void onSuccess(PwdCheckResultBean pwdCheckResultBean) {
                String publicKey = SdkSessionManager.getInstance().getPublicKey();
                // Either next page gets the trimmed email under phone_email and the mode flag,
                // which is always true on this path.
                Bundle bundle = getPreviousBundle();
                bundle.putString("phone_email", email);
                bundle.putBoolean("fragment_phone_is_login", mIsLogin);

                // A missing password or an empty public key both go to the code step; only
                // exist == 1 with a key present goes to the password page. Any other value
                // only logs and leaves the user on this page.
                if (pwdCheckResultBean.getExist() == 0 || TextUtils.isEmpty(publicKey)) {
                    switchFragment(FragmentPhoneEmailVerifyCode.class, bundle);
                } else if (pwdCheckResultBean.getExist() == 1) {
                    switchFragment(FragmentPhoneEmailPassword.class, bundle);
                } else {
                    LogUtils.e("---UIObserver---   email checkPhonePwdExist unexpected" + " code = " + pwdCheckResultBean.getExist());
                }
            }
        });
    }

    private boolean checkEmailFormat(String email) {
        return !TextUtils.isEmpty(email) && EmailValidator.isValid(email);
    }

    private void goBind(String email) {
        // Binding skips the server check and always goes to the code page, passing the email and
        // the false mode flag.
        Bundle bundle = getPreviousBundle();
        bundle.putString("phone_email", email);
        bundle.putBoolean("fragment_phone_is_login", mIsLogin);
        switchFragment(FragmentPhoneEmailVerifyCode.class, bundle);
    }

    /**
     * 上报页面访问事件
     */
    private void recordOnViewOpen() {
        // Login opens are recorded with no uid. Bind opens carry the uid, and nothing is recorded
        // when no user is in session.
        if (mIsLogin) {
            RecordManager.getInstance().recordEvent("openEmailLoginView", null);
        } else {
            UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();
            if (userInfo != null) {
                RecordManager.getInstance().recordEvent("openEmailBindingView", userInfo.getUid());
            }
        }
    }
}
