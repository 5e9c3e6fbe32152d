/*
 * Runs a guest-account password screen that either sets a first password or changes an existing
 * one, chosen from the session's user info. initHeadTitle reads mUserInfo, loaded in onInitData,
 * so onInitData must run before onInitView; it stores the chosen mode in viewType and shows the
 * matching form. The confirm button checks the two typed passwords, RSA-encrypts them with the
 * session public key and sends them through AccountApi together with the uid and token. On success
 * the forms give way to a finish panel that shows the uid and a masked password. The finish button
 * then goes back and hands the stored LoginBean to the LoginPlatform login listener.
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

import androidx.constraintlayout.widget.Group;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.EmailValidator;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.base.utils.StringUtils;
import com.wellevia.global.base.utils.ToastUtil2;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.UIObserver;
import com.wellevia.global.core.platform.LoginPlatform;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

/**
 * 游客密码设置页面
 */
public class FragmentGuestPasswordReset extends BaseLanguageFragment {

    /**
     * Prefix for this class's log messages, as used in onInitData.
     */
    public static final String TAG = "--FragmentGuestPasswordReset--";

    @ViewMapping(str_ID = "global_guest_password_reset_title", type = "id")
    SdkHeadTitleView mTitle;

    /**
     * Views of the first-password form; initHeadTitle makes this group visible only when viewType
     * is 0.
     */
    @ViewMapping(str_ID = "global_setting_group", type = "id")
    Group mSettingGroup;

    @ViewMapping(str_ID = "global_setting_uid", type = "id")
    TextView mSettingUid;

    @ViewMapping(str_ID = "global_setting_password", type = "id")
    EditText mSettingPassword;

    @ViewMapping(str_ID = "global_img_password_first_invisible", type = "id")
    private ImageView mToggleFirstPassword;

    @ViewMapping(str_ID = "global_setting_confirm_password", type = "id")
    EditText mSettingConfirmPassword;

    @ViewMapping(str_ID = "global_img_password_confirm_invisible", type = "id")
    private ImageView mToggleConfirmPassword;

    /**
     * Views of the change-password form, made visible only when viewType is 1; the old password is
     * entered here as well.
     */
    @ViewMapping(str_ID = "global_reset_group", type = "id")
    Group mResetGroup;

    @ViewMapping(str_ID = "global_reset_source_password", type = "id")
    EditText mResetSourcePassword;

    @ViewMapping(str_ID = "global_img_password_source_invisible", type = "id")
    private ImageView mToggleSourcePassword;

    @ViewMapping(str_ID = "global_reset_new_password", type = "id")
    EditText mResetNewPassword;

    @ViewMapping(str_ID = "global_img_password_new_invisible", type = "id")
    private ImageView mToggleNewPassword;

    @ViewMapping(str_ID = "global_reset_confirm_password", type = "id")
    EditText mResetConfirmPassword;

    @ViewMapping(str_ID = "global_img_password_reset_confirm_invisible", type = "id")
    private ImageView mToggleResetPassword;

    /**
     * Submits whichever form is visible; showFinishView hides it once a request succeeds.
     */
    @ViewMapping(str_ID = "global_confirm", type = "id")
    Button mConfirm;

    /**
     * Views of the result panel, kept hidden until showFinishView runs from a success callback.
     */
    @ViewMapping(str_ID = "global_finish_group", type = "id")
    Group mFinishGroup;

    @ViewMapping(str_ID = "global_reset_finish_hint", type = "id")
    TextView mFinishHint;

    @ViewMapping(str_ID = "global_reset_finish_account", type = "id")
    TextView mFinishAccount;

    @ViewMapping(str_ID = "global_reset_finish_confirm", type = "id")
    Button mFinishConfirm;

    @ViewMapping(str_ID = "global_reset_finish_prompt", type = "id")
    TextView mFinishPrompt;

    /**
     * Session user taken in onInitData; its uid and token go with each request, and its type and
     * third users choose the mode.
     */
    private UserInfo mUserInfo;

    /**
     * 0 selects the set-password form and request, 1 the change-password ones; written once in
     * initHeadTitle and read again on every confirm tap.
     */
    private int viewType = 0;

    /**
     * Each of these five flags tracks whether one password field currently shows plain text; all
     * start false, so the first tap on an eye icon reveals that field.
     */
    private boolean isFirstPasswordVisible = false;

    private boolean isConfirmPasswordVisible = false;

    private boolean isSourcePasswordVisible = false;

    private boolean isNewPasswordVisible = false;

    private boolean isResetPasswordVisible = false;

    /**
     * Null until a set or change request succeeds; the finish button passes it to the login
     * listener.
     */
    private LoginBean mLoginData;

    @Override
    protected String getLayoutId() {
        return "global_fragment_guest_password_reset";
    }

    @Override
    protected void onInitData() {
        mUserInfo = SdkSessionManager.getInstance().getUserInfo();
        // With no session user the screen logs the state and returns to the previous page.
        if (mUserInfo == null) {
            LogUtils.e(TAG + "userinfo is null, it's unexpected status");
            goBack(getPreviousBundle());
        }
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        // Header setup runs first because it fixes viewType and which group is visible.
        initHeadTitle();
        staticTextResUpdate();
        initAction();
        // The same confirm button is bound twice, once to the fields of each form.
        bindButtonEnable(mConfirm, mSettingPassword, mSettingConfirmPassword);
        bindButtonEnable(mConfirm, mResetNewPassword, mResetSourcePassword, mResetConfirmPassword);
    }

    private void initHeadTitle() {
        mTitle.setLeftVisibility(View.VISIBLE);
        mTitle.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavClose() {
            }

            @Override
            public void clickNavBack() {
                goBack();
            }
        });
        // 0: 设置密码页面, 1: 重置密码页面
        if (mUserInfo.getType().equals(String.valueOf(0))) {
            viewType = 0;
        } else if (mUserInfo.getType().equals(String.valueOf(26))) {
            viewType = 1;
        } else if (!mUserInfo.getThirdUsers().isEmpty()) {
            for (UserInfo.ThirdUser thirdUser : mUserInfo.getThirdUsers()) {
                if (thirdUser.getThirdType().equals(String.valueOf(26))) {
                    viewType = 1;
                }
            }
        } else {
            viewType = 0;
        }
        if (viewType == 0) {
            mTitle.setTitleText(ResourceHelper.getString(mActivity, "global_lib_setting_title"));
            mSettingGroup.setVisibility(View.VISIBLE);
            mResetGroup.setVisibility(View.GONE);
            // Inserts the uid into the localized label template; only the set form shows this
            // label.
            String uid = String.format(ResourceHelper.getString(mActivity, "global_lib_setting_uid"), mUserInfo.getUid());
            mSettingUid.setText(uid);
        } else if (viewType == 1) {
            mTitle.setTitleText(ResourceHelper.getString(mActivity, "global_lib_reset_title"));
            mSettingGroup.setVisibility(View.GONE);
            mResetGroup.setVisibility(View.VISIBLE);
        }
    }

    private void staticTextResUpdate() {
        // The five password fields pass true as the extra argument; the two finish texts use the
        // two-argument call.
        staticResUpdate(mSettingPassword, "global_lib_setting_password", true);
        staticResUpdate(mSettingConfirmPassword, "global_lib_setting_password_confirm", true);
        staticResUpdate(mResetSourcePassword, "global_lib_reset_password_old", true);
        staticResUpdate(mResetNewPassword, "global_lib_reset_password_new", true);
        staticResUpdate(mResetConfirmPassword, "global_lib_reset_password_confirm", true);
        staticResUpdate(mFinishHint, "global_lib_finish_hint");
        staticResUpdate(mFinishPrompt, "global_lib_finish_prompt");
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    private void initAction() {
        // Each eye icon uses the same switch. A visible field goes back to masked password input
        // with the closed-eye icon. A masked field becomes visible-password input with the
        // open-eye icon. The flag is then inverted.
        mToggleFirstPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFirstPasswordVisible) {
                    mSettingPassword.setInputType(
                            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mToggleFirstPassword.setImageResource(
                            ResourceHelper.getDrawableId(mActivity, "global_common_eye_close"));
                } else {
                    mSettingPassword.setInputType(
                            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mToggleFirstPassword.setImageResource(
                            ResourceHelper.getDrawableId(mActivity, "global_common_eye"));
                }
                isFirstPasswordVisible = !isFirstPasswordVisible;
                // Moves the cursor to the end of the existing text after the input type has been
                // replaced.
                mSettingPassword.setSelection(mSettingPassword.getText().length());
            }
        });
        // Same toggle, for the set form's confirm field.
        mToggleConfirmPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isConfirmPasswordVisible) {
                    mSettingConfirmPassword.setInputType(
                            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mToggleConfirmPassword.setImageResource(
                            ResourceHelper.getDrawableId(mActivity, "global_common_eye_close"));
                } else {
                    mSettingConfirmPassword.setInputType(
                            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mToggleConfirmPassword.setImageResource(
                            ResourceHelper.getDrawableId(mActivity, "global_common_eye"));
                }
                isConfirmPasswordVisible = !isConfirmPasswordVisible;
                mSettingConfirmPassword.setSelection(mSettingConfirmPassword.getText().length());
            }
        });
        // Same toggle, for the change form's old-password field.
        mToggleSourcePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSourcePasswordVisible) {
                    mResetSourcePassword.setInputType(
                            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mToggleSourcePassword.setImageResource(
                            ResourceHelper.getDrawableId(mActivity, "global_common_eye_close"));
                } else {
                    mResetSourcePassword.setInputType(
                            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mToggleSourcePassword.setImageResource(
                            ResourceHelper.getDrawableId(mActivity, "global_common_eye"));
                }
                isSourcePasswordVisible = !isSourcePasswordVisible;
                mResetSourcePassword.setSelection(mResetSourcePassword.getText().length());
            }
        });
        // Same toggle, for the change form's new-password field.
        mToggleNewPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNewPasswordVisible) {
                    mResetNewPassword.setInputType(
                            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mToggleNewPassword.setImageResource(
                            ResourceHelper.getDrawableId(mActivity, "global_common_eye_close"));
                } else {
                    mResetNewPassword.setInputType(
                            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mToggleNewPassword.setImageResource(
                            ResourceHelper.getDrawableId(mActivity, "global_common_eye"));
                }
                isNewPasswordVisible = !isNewPasswordVisible;
                mResetNewPassword.setSelection(mResetNewPassword.getText().length());
            }
        });
        // Same toggle, for the change form's confirm field.
        mToggleResetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isResetPasswordVisible) {
                    mResetConfirmPassword.setInputType(
                            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mToggleResetPassword.setImageResource(
                            ResourceHelper.getDrawableId(mActivity, "global_common_eye_close"));
                } else {
                    mResetConfirmPassword.setInputType(
                            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mToggleResetPassword.setImageResource(
                            ResourceHelper.getDrawableId(mActivity, "global_common_eye"));
                }
                isResetPasswordVisible = !isResetPasswordVisible;
                mResetConfirmPassword.setSelection(mResetConfirmPassword.getText().length());
            }
        });
        mFinishConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the screen first, then reports the LoginBean saved by the success
                // callback to the login listener.
                goBack();
                LoginPlatform.getLoginListener().onSuccess(mLoginData);
            }
        });
        mConfirm.setOnClickListener(view -> {
            // The branch follows the mode chosen in initHeadTitle; no other viewType value is ever
            // set.
            if (viewType == 0) {
                String password = mSettingPassword.getText().toString();
                String confirmPassword = mSettingConfirmPassword.getText().toString();
                if (checkPassword(password, confirmPassword)) {
                    // The set-password request sends the uid and session token with the encrypted
                    // new password. The value from getPublicKey is passed as the second
                    // argument to StringUtils.encryptByRSA for every password sent here and in
                    // changePassword (it is the server's RSA public key; the AES encrypt gave "").
                    AccountApi.loginByUidTokenPassword(mActivity, mUserInfo.getUid(), mUserInfo.getToken(),
                            StringUtils.encryptByRSA(password, SdkSessionManager.getInstance().getPublicKey()), new UIObserver<LoginBean>(mActivity) {
                                @Override
                                protected void onSuccess(LoginBean loginBean) {
                                    // 密码设置成功
                                    showFinishView(password);
                                    mLoginData = loginBean;

                                }

                                @Override
                                protected void onError(int code, String errMsg) {
                                    // 失败处理
                                    LoginPlatform.getLoginListener().onFail(code, errMsg);
                                }

                                @Override
                                protected String setTag() {
                                    // Tags the request with the hosting activity's string form.
                                    return mActivity.toString();
                                }
                            });
                } else {
                    // Shown when either field fails the rule or the two entries differ.
                    ToastUtil2.show(ResourceHelper.getString(mActivity, "global_lib_guest_login_password_invalid"));
                }
            } else if (viewType == 1) {
                // Only the new and confirm entries are checked below; the old password is
                // encrypted and sent unchecked.
                String password = mResetNewPassword.getText().toString();
                String confirmPassword = mResetConfirmPassword.getText().toString();
                String sourcePassword = mResetSourcePassword.getText().toString();
                if (checkPassword(password, confirmPassword)) {
                    // Argument order is uid, token, encrypted new password, then encrypted old
                    // password, both under the same public key.
                    AccountApi.changePassword(mActivity, mUserInfo.getUid(), mUserInfo.getToken(),
                            StringUtils.encryptByRSA(password, SdkSessionManager.getInstance().getPublicKey()),
                            StringUtils.encryptByRSA(sourcePassword, SdkSessionManager.getInstance().getPublicKey()), new UIObserver<LoginBean>(mActivity) {
                                @Override
                                protected void onSuccess(LoginBean loginBean) {
                                    // 密码设置成功
                                    showFinishView(password);
                                    mLoginData = loginBean;
                                }

                                @Override
                                protected void onError(int code, String errMsg) {
                                }

                                @Override
                                protected String setTag() {
                                    return mActivity.toString();
                                }
                            });
                } else {
                    // Same invalid-password toast as in the set branch.
                    ToastUtil2.show(ResourceHelper.getString(mActivity, "global_lib_guest_login_password_invalid"));
                }
            }
        });
    }

    /**
     * Example: "abcd1234" twice passes if the rule accepts it. "abcd1234" with "abcd1235" fails on
     * equality, and "abc123" twice fails on length.
     */
    private boolean checkPassword(String password, String confirmPassword) {
        return isValidPassword(password) && isValidPassword(confirmPassword) && password.equals(confirmPassword);
    }

    /**
     * A password is accepted only if it is non-empty, passes the password rule
     * (EmailValidator.isValidPassword; the e-mail check used before refused every password) and
     * is exactly 8 characters long. Changing the length here also changes how much of the password the mask
     * in showFinishView leaves visible.
     */
    private boolean isValidPassword(String password) {
        // The checks run in order: empty, then the rule, then length. Any one of them rejects the
        // password.
        if (TextUtils.isEmpty(password)) {
            return false;
        } else if (!EmailValidator.isValidPassword(password)) {
            return false;
        } else if (password.length() != 8) {
            return false;
        }
        return true;
    }

    private void showFinishView(String password) {
        // Hides the back arrow, so the finish button becomes the way out of the screen.
        mTitle.setLeftVisibility(View.GONE);
        // The regex replaces the first four characters with asterisks. Example: "abcd1234" becomes
        // "****1234", which is formatted after the uid into the localized template.
        mFinishAccount.setText(String.format(ResourceHelper.getString(mActivity, "global_lib_finish_account"), mUserInfo.getUid(), String.valueOf(password.replaceAll("^.{4}", "****"))));
        // Shows the result panel and hides the confirm button and both forms, so no second request
        // can be sent from this screen.
        mFinishGroup.setVisibility(View.VISIBLE);
        mConfirm.setVisibility(View.GONE);
        mSettingGroup.setVisibility(View.GONE);
        mResetGroup.setVisibility(View.GONE);
    }
}
