/*
 * Collects a phone number and country code and sends the user onward in one of two modes, login or
 * binding, chosen by the fragment_phone_is_login argument. onInitData reads the mode, which then
 * picks the layout, the title, the analytics events and the next screen. In login mode the next
 * tap asks AccountApi whether the number has a password and opens the password screen or the
 * verify-code screen from the answer. In bind mode the next tap opens the verify-code screen
 * directly. The country code starts from the session default and is replaced by the country
 * picker's result. Back, from the title bar or the device, leaves the screen and reports a cancel
 * to the session's login listener.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.base.utils.StringUtils;
import com.wellevia.global.base.utils.ToastUtil2;
import com.wellevia.global.core.bean.PwdCheckResultBean;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.UIObserver;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

/**
 * 用户输入手机号界面
 * 根据传入的"fragment_phone_is_login"参数区分是登录还是绑定
 */
public class FragmentPhoneLoginMain extends BaseLanguageFragment {

    /**
     * 当前手机号码已设置密码
     */
    public final static int RESULT_CODE_PWD_EXIST = 1;

    /**
     * 当前手机号码未设置密码
     */
    public final static int RESULT_CODE_PWD_NO_EXIST = 0;

    private static final String TAG = "--FragmentPhoneLoginMain--";
    /**
     * 根布局
     */
    @ViewMapping(str_ID = "global_phone_login_main_layout", type = "id")
    View mRootLayout;

    /**
     * 输入手机号
     */
    @ViewMapping(str_ID = "global_edit_phone_lppm", type = "id")
    EditText mGlobalPhoneExt;

    /**
     * 点击跳转国家选择界面
     */
    @ViewMapping(str_ID = "global_view_country", type = "id")
    View mGlobalCountryView;

    /**
     * 显示 +xx 区号
     */
    @ViewMapping(str_ID = "global_phone_login_cc", type = "id")
    TextView mGlobalTvCC;

    /**
     * 标题
     */
    @ViewMapping(str_ID = "global_nav_bar_phone_main", type = "id")
    SdkHeadTitleView mGlobalNavBarMainPhone;

    /**
     * 点击进行下一步
     */
    @ViewMapping(str_ID = "global_btn_next", type = "id")
    Button mGlobalBtnNext;

    /**
     * 展示图片
     */
    @ViewMapping(str_ID = "imageCc", type = "id")
    ImageView mImage;

    /**
     * 记录：true-登录，false-绑定
     */
    private boolean mIsLogin;

    /**
     * The layout name follows whatever mIsLogin holds when the base class asks for it, so login
     * and bind mode use different layout resources.
     */
    @Override
    protected String getLayoutId() {
        if (mIsLogin) {
            return "global_fragment_login_phone";
        } else {
            return "global_fragment_login_phone_center";
        }
    }

    @Override
    protected void onInitData() {
        // Without an arguments Bundle, mIsLogin keeps its field default false and the screen runs
        // in bind mode; a Bundle that lacks the key gives true, login mode.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            mIsLogin = bundle.getBoolean("fragment_phone_is_login", true);
        }
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        staticResUpdate(mGlobalPhoneExt, "global_lib_phone_input_new_hint", true);
        staticResUpdate(mGlobalBtnNext, "global_lib_next");

        // 绑定入口有可能携带区号进入
        if (!TextUtils.isEmpty(SdkSessionManager.getInstance().getDefaultCountryCode())) {
            // An empty session default leaves whatever the layout's country-code view already
            // shows.
            mGlobalTvCC.setText(SdkSessionManager.getInstance().getDefaultCountryCode());
        }
        initTitle();
        // 设置点击事件
        addOnClickAction();
        // 埋点
        recordOnViewOpen();
        bindButtonEnable(mGlobalBtnNext, mGlobalPhoneExt);
    }

    /**
     * 处理国家选择回调
     */
    @Override
    protected void onFragmentResult(Bundle parameter) {
        super.onFragmentResult(parameter);
        // A null result returns early and an empty country_code is only logged, so the code shown
        // before stays in both cases.
        if (null == parameter) {
            return;
        }
        String countryCode = parameter.getString("country_code");
        if (!TextUtils.isEmpty(countryCode)) {
            mGlobalTvCC.setText(countryCode);
        } else {
            LogUtils.info(TAG + "onFragmentResult countryCode is empty!");
        }
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    private void initTitle() {
        String title;
        if (mIsLogin) {
            title = ResourceHelper.getString(mActivity, "global_lib_phone_pwd_login");
        } else {
            title = ResourceHelper.getString(mActivity, "global_lib_phone_bind");
        }
        mGlobalNavBarMainPhone.setTitleText(title);
        mGlobalNavBarMainPhone.setLeftVisibility(View.VISIBLE);
        // Only back is handled; the close callback does nothing on this screen.
        mGlobalNavBarMainPhone.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavClose() {

            }

            @Override
            public void clickNavBack() {
                goBackAndCallCancel();
            }
        });
    }

    /**
     * 添加点击事件
     */
    private void addOnClickAction() {

        // 下一步按钮点击事件
        mGlobalBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickNext();
            }
        });

        // 点击跳转国家选择界面
        mGlobalCountryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recordClickArea();
                // The picker gets the previous Bundle; onFragmentResult reads a country_code key
                // from the result Bundle to update the shown code.
                switchFragment(FragmentPhoneCountry.class, getPreviousBundle());
            }
        });
    }

    /**
     * 处理点击下一步事件
     */
    private void onClickNext() {
        // Both values are only trimmed; no emptiness or format check is made before routing.
        String phoneNumber = mGlobalPhoneExt.getText().toString().trim();
        String countryCode = mGlobalTvCC.getText().toString().trim();
        // 判断是登录还是绑定 取出手机号码和对应国家/地区码
        if (mIsLogin) {
            goLogin(phoneNumber, countryCode);
        } else {
            goBind(phoneNumber, countryCode);
        }
    }

    /**
     * 手机密码登录：先查询该手机号是否已设置密码
     */
    private void goLogin(String phoneNumber, String countryCode) {
        // Number and country code go through StringUtils.encode for this request only; the Bundle
        // built in onSuccess carries the raw trimmed values.
        AccountApi.checkPhonePwdExist(mActivity, StringUtils.encode(phoneNumber), StringUtils.encode(countryCode), new UIObserver<PwdCheckResultBean>(mActivity) {

            @Override
            protected void onError(int errorCode, String errorMsg) {
                LogUtils.error("checkPhonePwdExist error: code:" + errorCode + "  errorMsg:" + errorMsg);
                // Only error code -1 shows the warm-prompt toast; other codes are only logged
                // here.
                if (errorCode == -1) {
                    ToastUtil2.show(ResourceHelper.getString(FragmentPhoneLoginMain.this.mActivity, "global_lib_warm_prompt_hint"));
                }
            }

            @Override
            protected void onSuccess(PwdCheckResultBean pwdCheckBean) {
                // The key is read when the answer arrives, not at tap time, so the key present at
                // response time decides the route.
                String publicKey = SdkSessionManager.getInstance().getPublicKey();
                Bundle bundle = getPreviousBundle();
                bundle.putString("country_code", countryCode);
                bundle.putString("phone_number", phoneNumber);
                bundle.putBoolean("fragment_phone_is_login", mIsLogin);
                // An empty public key also leads to the verify-code screen, even when
                // exist is 1. The password screen is used only when the key is non-empty and
                // exist is 1.
                if (pwdCheckBean.getExist() == 0 || TextUtils.isEmpty(publicKey)) {
                    switchFragment(FragmentPhoneEmailVerifyCode.class, bundle);
                } else if (pwdCheckBean.getExist() == 1) {
                    switchFragment(FragmentPhoneEmailPassword.class, bundle);
                } else {
                    // Example: exist 2 with a non-empty key matches neither branch, so only this
                    // warning is logged and the screen stays; exist 2 with an empty key still
                    // opens the verify-code screen through the first test.
                    LogUtils.warn("---UIObserver---   checkPhonePwdExist unexpected code = " + pwdCheckBean.getExist());
                }
            }

            /**
             * 设置Tag,用于网络请求标识，直接使用toString
             */
            @Override
            protected String setTag() {
                // The fragment's toString is the request tag, which ties this request to this
                // fragment instance.
                return FragmentPhoneLoginMain.this.toString();
            }
        });
    }

    /**
     * 绑定手机号码
     */
    private void goBind(String phoneNumber, String countryCode) {
        // Binding skips the password check and always continues to the verify-code screen, with
        // fragment_phone_is_login carrying false.
        Bundle bundle = getPreviousBundle();
        bundle.putString("country_code", countryCode);
        bundle.putString("phone_number", phoneNumber);
        bundle.putBoolean("fragment_phone_is_login", mIsLogin);
        switchFragment(FragmentPhoneEmailVerifyCode.class, bundle);
    }

    private void callCancel() {
        // When no listener is registered, the cancel is not reported anywhere.
        if (SdkSessionManager.getInstance().getNativeLoginListener() != null) {
            SdkSessionManager.getInstance().getNativeLoginListener().onCancel();
        }
    }

    private void recordOnViewOpen() {
        if (mIsLogin) {
            RecordManager.getInstance().viewOpenLogin();
        } else {
            RecordManager.getInstance().viewOpenBind();
        }
    }

    private void recordClickArea() {
        if (mIsLogin) {
            RecordManager.getInstance().clickAreaLogin();
        } else {
            RecordManager.getInstance().clickAreaBind();
        }
    }

    private void recordClickSend() {
        if (mIsLogin) {
            RecordManager.getInstance().clickSendLogin();
        } else {
            RecordManager.getInstance().clickSendBind();
        }
    }

    private void recordClickSure() {
        if (mIsLogin) {
            RecordManager.getInstance().clickSureLogin();
        } else {
            RecordManager.getInstance().clickSureBind();
        }
    }

    private void goBackAndCallCancel() {
        // In bind mode the user is first told the binding was cancelled; login mode leaves without
        // a message.
        if (!mIsLogin) {
            ToastUtil2.show(ResourceHelper.getString(mActivity, "global_lib_bind_cancel_hint"));
        }
        // The screen is left before the listener's onCancel runs, so the listener hears of the
        // cancel after the back navigation has been started.
        goBack();
        callCancel();
    }

    @Override
    public void onBackPressed() {
        // The device back key takes the same path as the title bar's back arrow.
        goBackAndCallCancel();
    }
}
