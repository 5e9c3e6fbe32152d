/*
 * Asks the user to re-enter their account password before the verification-code step. The mode,
 * the display email and the login email are read from the arguments in onInitData; onInitView
 * shows the display email and wires the buttons. On "next", goLogin checks that the trimmed
 * password is not empty, encodes it and posts a login request built with the login email. On an OK
 * response the returned access token goes into the previous bundle, with a keep-data flag, and the
 * flow switches to FragmentAPJVerifyCode. The eye icon reveals the password and masks it again
 * after three seconds, using a runnable that onDestroy cancels.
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
import com.wellevia.global.base.utils.JsonUtils;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.base.utils.ToastUtil2;
import com.wellevia.global.core.bean.apj.ApjProxyResultBean;
import com.wellevia.global.core.bean.apj.ApjRegisterResultBean;
import com.wellevia.global.core.bean.apj.ApjRequestParam;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.UIObserver;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

public class FragmentAPJLoginVerify extends BaseLanguageFragment {

    private static final String TAG = "--FragmentAPJLoginVerify--";

    // 验证模式
    private int verifyMode;

    /**
     * Used only to fill the heading text; the login request uses email instead.
     */
    private String userEmail;

    /**
     * Sent as the account identity in the login request built by goLogin.
     */
    private String email;
    @ViewMapping(type = "id", str_ID = "global_nav_bar_apj_login_verify")
    SdkHeadTitleView mGlobalNavBarMainApj;

    @ViewMapping(type = "id", str_ID = "global_txt_apj_lv_email")
    TextView mGlobalEmail;
    @ViewMapping(type = "id", str_ID = "global_edit_apj_pwd")
    EditText mGlobalApjPwdExt;
    @ViewMapping(type = "id", str_ID = "global_apj_btn_login_next")
    Button mGlobalBtnNext;
    @ViewMapping(type = "id", str_ID = "global_apj_pwd_imv")
    ImageView mPwdMask;

    /**
     * Filled only from a successful login response and passed on under "apj_token".
     */
    private String accessToken;
    /**
     * Created on the first reveal and then reused, so removeCallbacks can cancel the exact
     * instance that postDelayed queued.
     */
    Runnable mPwdMaskRunnable;
    /**
     * True while the password is masked; it decides whether a tap on the eye reveals or hides.
     */
    private boolean pwdMaskStatus = true;

    @Override
    protected String getLayoutId() {
        return "global_fragment_login_apj_verify";
    }

    @Override
    protected void onInitData() {
        Bundle bundle = getArguments();
        // Without arguments the three fields keep their defaults of 0 and null, and the page still
        // builds.
        if (bundle != null) {
            verifyMode = bundle.getInt("apj_verify_mode");
            userEmail = bundle.getString("apj_user_email");
            email = bundle.getString("apj_email");
        } else {
            LogUtils.warn(TAG + " bundle is empty invalid status");
        }
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        mGlobalNavBarMainApj.setTitleText(ResourceHelper.getString(mActivity, "global_lib_apj_login_verify_title"));
        mGlobalNavBarMainApj.setLeftVisibility(View.VISIBLE);
        // The local variable shadows the email field; only the heading text is built here, with
        // userEmail.
        String email = String.format(ResourceHelper.getString(mActivity, "global_lib_apj_logining_email"), userEmail);
        mGlobalEmail.setText(email);
        staticResUpdate(mGlobalBtnNext, "global_lib_next");
        initOnClickAction();
        bindButtonEnable(mGlobalBtnNext, mGlobalApjPwdExt);

    }


    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    /**
     * 处理点击下一步的逻辑
     */
    private void goLogin() {
        // Returns early when ClickUtil reports a fast click under the key "goLogin", so quick
        // repeated taps don't each send a login.
        if (ClickUtil.isFastClick("goLogin")) return;
        // The text is trimmed, so an all-space entry such as "   " becomes "" and gets the error
        // hint instead of a request.
        String pwd = mGlobalApjPwdExt.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            ToastUtil2.show(ResourceHelper.getString(mActivity, "global_lib_apj_pwd_error_hint"));
            return;
        }
        // The password is encoded by APJHelper before it goes into the JSON body; the typed text
        // itself is not put in the request.
        pwd = APJHelper.enCodeApjPwd(pwd);
        String jsonParam = JsonUtils.toJson(new ApjRequestParam.Builder()
                .setLoginParam(email, pwd)
                .build());
        AccountApi.passportLoginApj(mActivity, jsonParam, new UIObserver<ApjProxyResultBean<ApjRegisterResultBean>>(mActivity) {
            @Override
            protected void onError(int code, String msg) {
                // Only code -1 shows a toast; every other error code ends without feedback here.
                if (code == -1) {
                    ToastUtil2.show(ResourceHelper.getString(mActivity, "global_lib_phone_sms_send_error"));
                }
            }

            @Override
            protected String setTag() {
                return FragmentAPJLoginVerify.this.toString();
            }

            @Override
            protected void onSuccess(ApjProxyResultBean<ApjRegisterResultBean> proxyResultBean) {
                // A response that APJHelper does not accept stops here, with no navigation and no
                // token kept.
                if (!APJHelper.isApjResponseOk(proxyResultBean)) {
                    return;
                }
                // This chain expects the body and its data to be present once the OK check has
                // passed.
                accessToken = proxyResultBean.getApjHttpResBody().getData().getAccessToken();
                // Reusing the previous bundle keeps the keys that were already there, and the
                // token and keep-data flag are added on top.
                Bundle bundle = getPreviousBundle();
                bundle.putString("apj_token", accessToken);
                bundle.putBoolean("apj_keep_data", true);
                switchFragment(FragmentAPJVerifyCode.class, bundle);
            }
        });
    }


    /**
     * @desc 初始化每个View的触摸事件
     */
    private void initOnClickAction() {
        mGlobalBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goLogin();
            }
        });
        mPwdMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When masked, the password is revealed and masking is scheduled 3000 ms later;
                // when revealed, the pending task is cancelled and masking happens at once. For
                // example, a tap at 0 s reveals and the field masks itself at 3 s, while a second
                // tap at 1 s masks at once and cancels the 3 s task.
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
                    mPwdMask.postDelayed(mPwdMaskRunnable, 3000);
                } else {
                    mPwdMask.removeCallbacks(mPwdMaskRunnable);
                    setPwdStatus(false);
                }
            }
        });
        mGlobalNavBarMainApj.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                goBackAndCallCancel();
            }

            @Override
            public void clickNavClose() {
            }
        });
    }

    /**
     * The caret position is read before the transformation method changes and set again
     * afterwards, so a caret at 5 in an 8-character password stays at 5.
     */
    private void setPwdStatus(boolean isShowPwd) {
        int index = mGlobalApjPwdExt.getSelectionStart();
        if (isShowPwd) {
            pwdMaskStatus = false;
            mGlobalApjPwdExt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mPwdMask.setImageDrawable(DrawableUtil.getDrawable(mActivity, "global_common_eye"));
        } else {
            pwdMaskStatus = true;
            mGlobalApjPwdExt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mPwdMask.setImageDrawable(DrawableUtil.getDrawable(mActivity, "global_common_eye_close"));
        }
        mGlobalApjPwdExt.setSelection(index);
    }

    @Override
    public void onBackPressed() {
        goBackAndCallCancel();
    }

    /**
     * Both the toolbar back arrow and the system back key come through here.
     */
    private void goBackAndCallCancel() {
        goBack();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes a pending hide so the runnable does not touch the views after the fragment is
        // destroyed.
        if (mPwdMaskRunnable != null) {
            mPwdMask.removeCallbacks(mPwdMaskRunnable);
        }

    }
}
