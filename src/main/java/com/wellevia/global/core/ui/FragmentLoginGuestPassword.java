/*
 * Shows a guest sign-in screen where the user enters a uid and an 8-character inherit code, checks
 * both locally, and sends the code RSA-encrypted to loginByUidPassword. onInitView sets the label
 * texts, title bar and click handlers, then binds the login button to the two inputs. The outcome
 * goes to LoginPlatform's login listener: success or failure from the server, cancel from the back
 * key or the title bar's back arrow. The screen closes itself on success or cancel but stays open
 * on a server error.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.EmailValidator;
import com.wellevia.global.base.utils.StringUtils;
import com.wellevia.global.base.utils.ToastUtil2;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.UIObserver;
import com.wellevia.global.core.platform.LoginPlatform;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

public class FragmentLoginGuestPassword extends BaseLanguageFragment {

    @ViewMapping(str_ID = "global_nav_bar_guest_password", type = "id")
    private SdkHeadTitleView mTitleView;
    @ViewMapping(str_ID = "global_edit_guest_uid", type = "id")
    private EditText mInputUid;
    @ViewMapping(str_ID = "global_guest_uid", type = "id")
    private TextView mUidText;
    @ViewMapping(str_ID = "global_edit_guest_password", type = "id")
    private EditText mInputPassword;
    @ViewMapping(str_ID = "global_guest_password", type = "id")
    private TextView mPasswordText;
    @ViewMapping(str_ID = "global_confirm", type = "id")
    private Button mLogin;
    @ViewMapping(str_ID = "global_img_password_invisible", type = "id")
    private ImageView mTogglePassword;

    /**
     * Mirrors which input type the password field has. While false, the next eye click switches
     * the field to visible text.
     */
    private boolean isPasswordVisible = false;

    public final static String UID = "uid";
    public final static String INHERIT_CODE = "inherit_code";

    private static String TAG = "---FragmentLoginGuestPassword---";

    @Override
    protected String getLayoutId() {
        return "global_fragment_login_guest_password";
    }

    @Override
    public void onBackPressed() {
        // The system back key counts as a cancelled login, the same as the title bar's back arrow.
        loginCallbackCancelAndFinish();
    }

    private void initAction() {

        mTogglePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flag is read before it is flipped, so a click while it is true hides the
                // text and shows the closed-eye icon.
                if (isPasswordVisible) {
                    //隐藏密码
                    mInputPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mTogglePassword.setImageResource(
                            ResourceHelper.getDrawableId(mActivity, "global_common_eye_close"));
                } else {
                    //显示密码
                    mInputPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mTogglePassword.setImageResource(
                            ResourceHelper.getDrawableId(mActivity, "global_common_eye"));
                }
                isPasswordVisible = !isPasswordVisible;
                //保持光标位置
                mInputPassword.setSelection(mInputPassword.getText().length());
            }
        });
        mLogin.setOnClickListener(v -> {
            // The click is recorded before validation, so rejected attempts are counted too.
            RecordManager.getInstance().recordGuestPasswordLoginClick();
            String uid = mInputUid.getText().toString().trim();
            // Both inputs are trimmed, so leading or trailing spaces do not count toward the
            // length limits.
            String inheritCode = mInputPassword.getText().toString().trim();

            // The checks short-circuit, so the code is not checked when the uid fails. Either
            // failure shows the same toast and no request is sent.
            if (checkUid(uid) && checkInheritCode(inheritCode)) {
                // The code is sent only after RSA encryption with the session's getPublicKey
                // value (the server's public key), never as the raw input.
                AccountApi.loginByUidPassword(mActivity, uid,
                        StringUtils.encryptByRSA(inheritCode, SdkSessionManager.getInstance().getPublicKey()),
                        new UIObserver<LoginBean>(mActivity) {
                            @Override
                            protected String setTag() {
                                return FragmentLoginGuestPassword.this.mActivity.toString();
                            }

                            @Override
                            protected void onError(int code, String msg) {
                                // The server's code and message go straight to the listener, and
                                // the screen stays open for another try.
                                LoginPlatform.getLoginListener().onFail(code, msg);
                            }

                            @Override
                            protected void onSuccess(LoginBean loginBean) {
                                LoginPlatform.getLoginListener().onSuccess(loginBean);
                                // The listener is told first, then the screen closes.
                                FragmentLoginGuestPassword.this.finishSelf();
                            }
                        });
            } else {
                ToastUtil2.show(
                        ResourceHelper.getString(mActivity, "global_lib_guest_login_password_invalid"));
            }
        });
    }

    private boolean checkUid(String uid) {
        // A uid must be non-empty, pass isUidFormat and be at most 19 characters, so a
        // 20-character uid fails even if its format passes.
        return !TextUtils.isEmpty(uid)
                && EmailValidator.isUidFormat(uid)
                && uid.length() <= 19;
    }

    private boolean checkInheritCode(String inheritCode) {
        // The inherit code must be exactly 8 characters, so 7 or 9 characters fail even when
        // isInheritCodeFormat accepts them.
        return !TextUtils.isEmpty(inheritCode)
                && EmailValidator.isInheritCodeFormat(inheritCode)
                && inheritCode.length() == 8;
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        staticTextResUpdate();
        initHeadTitle();
        initAction();
        // Runs after the click handlers are set up, linking the login button's enabled state to
        // both input fields.
        bindButtonEnable(mLogin, mInputUid, mInputPassword);
    }

    @Override
    protected void onInitData() {
    }

    private void staticTextResUpdate() {
        staticResUpdate(mUidText, "global_lib_guest_login_uid");
        staticResUpdate(mPasswordText, "global_lib_guest_login_password");
    }

    private void initHeadTitle() {
        mTitleView.setTitleText(
                ResourceHelper.getString(mActivity, "global_lib_guest_login_title"));
        mTitleView.setLeftVisibility(View.VISIBLE);
        mTitleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                loginCallbackCancelAndFinish();
            }

            @Override
            public void clickNavClose() {
            }
        });
    }

    private void loginCallbackCancelAndFinish() {
        // The listener is checked for null before onCancel, and the screen closes either way.
        if (LoginPlatform.getLoginListener() != null) {
            LoginPlatform.getLoginListener().onCancel();
        }
        finishSelf();
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {
    }
}
