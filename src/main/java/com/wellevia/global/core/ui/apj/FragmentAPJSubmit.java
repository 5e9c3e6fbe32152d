/*
 * Final password step shared by registration (mode 3), forgot password (mode 2) and password reset
 * (mode 6). The mode, e-mail, preVcode and accessToken come from the inherited BaseAPJFragment
 * fields, and the mode sets the title and button text. Typed passwords are stored in the previous
 * bundle when the user goes back, and reStoreView fills them in again. On submit, both fields must
 * pass the password rule and match. The password is then encoded once and sent to the register,
 * forget or reset endpoint, and each outcome is logged through RecordManager. A successful
 * registration or forgotten-password change switches to FragmentAPJLoginMain, while a successful
 * reset closes the fragment.
 */
package com.wellevia.global.core.ui.apj;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.EmailValidator;
import com.wellevia.global.base.utils.JsonUtils;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.base.utils.ToastUtil2;
import com.wellevia.global.core.bean.apj.ApjProxyResultBean;
import com.wellevia.global.core.bean.apj.ApjRegisterResultBean;
import com.wellevia.global.core.bean.apj.ApjRequestParam;
import com.wellevia.global.core.bean.apj.ApjSecureParam;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.UIObserver;

/**
 * 重置密码、忘记密码、abj注册
 */
public class FragmentAPJSubmit extends BaseAPJFragment {

    private static final String TAG = "--FragmentAPJRegisterSubmit--";
    @ViewMapping(type = "id", str_ID = "global_nav_bar_apj_rj_submit")
    SdkHeadTitleView mGlobalNavBarMainApj;

    @ViewMapping(type = "id", str_ID = "global_edit_apj_register_pwd")
    EditText mGlobalApjPwd;
    @ViewMapping(type = "id", str_ID = "global_edit_apj_register_pwd_ag")
    EditText mGlobalApjPwdConfirm;
    @ViewMapping(type = "id", str_ID = "global_apj_btn_register")
    Button mGlobalBtnRegister;


    @Override
    protected String getLayoutId() {
        return "global_fragment_register_apj_submit";
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    /**
     * Saves the trimmed entries under "apj_keep_pwd" and "apj_keep_confirm_pwd" in the previous
     * bundle, so reStoreView can refill the fields when this page is built from that bundle again.
     */
    @Override
    protected void goBackAndKeep() {
        String pwd = mGlobalApjPwd.getText().toString().trim();
        String pwd_ag = mGlobalApjPwdConfirm.getText().toString().trim();
        Bundle bundle = getPreviousBundle();
        bundle.putString("apj_keep_pwd", pwd);
        bundle.putString("apj_keep_confirm_pwd", pwd_ag);
        goBack(bundle);
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        staticResUpdate(mGlobalApjPwd, "global_lib_apj_register_pwd_hint", true);
        // 3: 注册；2: 忘记密码；6: 重置密码
        if (verifyMode == 3) {
            mGlobalNavBarMainApj.setTitleText(ResourceHelper.getString(mActivity, "global_lib_apj_register_page_title"));
            mGlobalBtnRegister.setText(ResourceHelper.getString(mActivity, "global_lib_register"));
        } else if (verifyMode == 2 || verifyMode == 6) {
            mGlobalNavBarMainApj.setTitleText(ResourceHelper.getString(mActivity, "global_lib_apj_reset_pwd"));
            mGlobalBtnRegister.setText(ResourceHelper.getString(mActivity, "global_lib_submit"));
        }
        mGlobalNavBarMainApj.setLeftVisibility(View.VISIBLE);

        initOnClickAction();
        reStoreView();
        // The button is enabled only when both trimmed entries are non-empty and equal, so "abc1"
        // and "abc1 " count as a match.
        bindButtonEnable(mGlobalBtnRegister, views -> {
                    String pwd = views[0].getText().toString().trim();
                    String apwd = views[1].getText().toString().trim();
                    if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(apwd)) {
                        return false;
                    }
                    return pwd.equals(apwd);
                }, mGlobalApjPwd, mGlobalApjPwdConfirm
        );
        bindButtonEnable(mGlobalBtnRegister, views -> {
            String pwd = views[0].getText().toString().trim();
            String apwd = views[1].getText().toString().trim();
            if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(apwd)) {
                return false;
            }
            return pwd.equals(apwd);
        }, mGlobalApjPwd, mGlobalApjPwdConfirm);
    }

    @Override
    protected void reStoreView() {
        // When nothing was kept, both keys are absent and getString returns null for each.
        Bundle bundle = getPreviousBundle();
        String pwd = bundle.getString("apj_keep_pwd");
        String pwd_ag = bundle.getString("apj_keep_confirm_pwd");
        mGlobalApjPwd.setText(pwd);
        mGlobalApjPwdConfirm.setText(pwd_ag);
    }

    /**
     * @desc 初始化每个View的触摸事件
     */
    private void initOnClickAction() {
        mGlobalBtnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickNext();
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

        mGlobalApjPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // The "next" action on the first field moves focus to the confirmation field; any
                // other action returns false and is left to the default handling.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    mGlobalApjPwdConfirm.requestFocus();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * The checks run in order, and the first failure shows its toast and stops. For example, a
     * valid first entry with an empty confirmation gets the format hint, not the mismatch hint.
     */
    private void onClickNext() {
        String pwd = mGlobalApjPwd.getText().toString().trim();
        String pwd_confirm = mGlobalApjPwdConfirm.getText().toString().trim();
        if (!checkPwdFormat(pwd)) {
            ToastUtil2.show(ResourceHelper.getString(mActivity, "global_lib_apj_pwd_error_detailed_hint"));
            return;
        }
        if (!checkPwdFormat(pwd_confirm)) {
            ToastUtil2.show(ResourceHelper.getString(mActivity, "global_lib_apj_pwd_error_detailed_hint"));
            return;
        }
        if (!pwd.equals(pwd_confirm)) {
            ToastUtil2.show(ResourceHelper.getString(mActivity, "global_lib_set_pwd_not_match_hint"));
            return;
        }
        goSubmit(pwd);
    }

    private void goSubmit(String pwd) {
        // The encoding is done once here, so all three endpoints receive the encoded form; an
        // unknown mode encodes and then sends nothing.
        pwd = APJHelper.enCodeApjPwd(pwd);
        if (verifyMode == 2) {
            goForgetPwd(pwd);
        } else if (verifyMode == 6) {
            goForResetPwd(pwd);
        } else if (verifyMode == 3) {
            goRegister(pwd);
        }
    }

    private void goRegister(String newPwd) {
        // The registration body carries the e-mail, the encoded password and the code kept in
        // preVcode.
        String data = JsonUtils.toJson(new ApjRequestParam.Builder()
                .setRegisterParam(email, newPwd, preVcode)
                .build());
        AccountApi.passportRegisterApj(mActivity, data, new UIObserver<ApjProxyResultBean<ApjRegisterResultBean>>(mActivity) {
            @Override
            protected void onError(int code, String msg) {
                // Only code -1 records a failure and shows a toast; other codes do neither.
                if (code == -1) {
                    RecordManager.getInstance().record("regFailAPJ", msg, false);
                    ToastUtil2.show(ResourceHelper.getString(mActivity, "global_lib_phone_sms_send_error"));
                }
            }

            @Override
            protected String setTag() {
                return FragmentAPJSubmit.this.toString();
            }

            @Override
            protected void onSuccess(ApjProxyResultBean<ApjRegisterResultBean> proxyResultBean) {
                // A rejected response records the failure with the message from APJHelper and
                // shows no toast here.
                if (!APJHelper.isApjResponseOk(proxyResultBean)) {
                    RecordManager.getInstance().record("regFailAPJ", APJHelper.getApjMsg(proxyResultBean), false);
                    return;
                }
                RecordManager.getInstance().record("regSuccessAPJ", null, false);
                switchFragment(FragmentAPJLoginMain.class, getPreviousBundle(), 2);
                ToastUtil2.show(ResourceHelper.getString(mActivity, "global_lib_register_suc_tip"));
            }
        });
    }

    private void goForResetPwd(String newPwd) {
        // Without an access token the reset stops after a log warning, with no toast or record.
        if (TextUtils.isEmpty(accessToken)) {
            LogUtils.warn(TAG + " accessToken is empty");
            return;
        }
        // The reset body holds only the new password and the code; the access token is passed to
        // the call as a separate argument.
        String data = JsonUtils.toJson(new ApjSecureParam.Builder()
                .setResetPwdParam(newPwd, preVcode)
                .build());
        AccountApi.resetPasswordApj(mActivity, data, accessToken, new UIObserver<ApjProxyResultBean<Object>>(mActivity) {
            @Override
            protected void onError(int code, String msg) {
                if (code == -1) {
                    RecordManager.getInstance().record("resetPasswordFailAPJ", msg, false);
                    ToastUtil2.show(ResourceHelper.getString(mActivity, "global_lib_phone_sms_send_error"));
                }
            }

            @Override
            protected String setTag() {
                return FragmentAPJSubmit.this.toString();
            }

            @Override
            protected void onSuccess(ApjProxyResultBean<Object> proxyResultBean) {
                if (!APJHelper.isApjResponseOk(proxyResultBean)) {
                    RecordManager.getInstance().record("resetPasswordFailAPJ", APJHelper.getApjMsg(proxyResultBean), false);
                    return;
                }
                RecordManager.getInstance().record("resetPasswordSuccessAPJ", null, false);
                ToastUtil2.show(ResourceHelper.getString(mActivity, "global_lib_apj_reset_pwd_suc"));
                // Unlike registration and forgotten password, a successful reset closes this
                // fragment instead of switching to the login page.
                finishSelf();
            }
        });
    }

    private void goForgetPwd(String newPwd) {
        // The forgotten-password body carries the e-mail together with the password and the code,
        // and no access token is used.
        String data = JsonUtils.toJson(new ApjSecureParam.Builder()
                .setForgetPwdParam(email, newPwd, preVcode)
                .build());
        AccountApi.forgetPasswordApj(mActivity, data, new UIObserver<ApjProxyResultBean<Object>>(mActivity) {
            @Override
            protected void onError(int code, String msg) {
                if (code == -1) {
                    // Failures here are recorded under the same event names as a password reset.
                    RecordManager.getInstance().record("resetPasswordFailAPJ", msg, null, false);
                    ToastUtil2.show(ResourceHelper.getString(mActivity, "global_lib_phone_sms_send_error"));
                }
            }

            @Override
            protected String setTag() {
                return FragmentAPJSubmit.this.toString();
            }

            @Override
            protected void onSuccess(ApjProxyResultBean<Object> proxyResultBean) {
                if (!APJHelper.isApjResponseOk(proxyResultBean)) {
                    RecordManager.getInstance().record("resetPasswordFailAPJ", APJHelper.getApjMsg(proxyResultBean), null, false);
                    return;
                }
                RecordManager.getInstance().record("resetPasswordSuccessAPJ", null, false);
                switchFragment(FragmentAPJLoginMain.class, getPreviousBundle(), 2);
                ToastUtil2.show(ResourceHelper.getString(mActivity, "global_lib_apj_reset_pwd_suc"));

            }
        });
    }


    /**
     * Fields are trimmed before they reach this check, so an all-space entry arrives as "" and
     * fails without calling the validator.
     */
    private boolean checkPwdFormat(String pwd) {
        // A password is accepted only if it is non-empty and passes the password rule (the e-mail
        // check used before refused every password).
        return !TextUtils.isEmpty(pwd) && EmailValidator.isValidPassword(pwd);
    }


}
