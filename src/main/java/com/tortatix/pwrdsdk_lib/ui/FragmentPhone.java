/*
 * Drives a phone-number screen that either logs in or binds a phone to the current account, as
 * chosen by the FRAGMENT_PHONE_LOGIN_KEY argument. The user picks a region, requests an SMS code
 * and submits it; both actions check the trimmed number's length before calling AccountApi. A
 * successful code request locks the send button for a sixty-second countdown. The outcome goes to
 * the PhoneResultListener held by SdkManager: onSuccess with the returned LoginBean, or onCancel
 * on back navigation. Analytics events are recorded at each step under the login or bind name.
 */
package com.tortatix.pwrdsdk_lib.ui;

import sdk.shared.core.resource.ResourceUtil;
import sdk.shared.core.util.ColorUtil;
import sdk.shared.core.util.Logger;
import sdk.shared.core.util.ToastUtil;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.ui.view.SdkHeadTitleView;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;
import com.tortatix.pwrdsdk_lib.manager.SdkManager;
import com.tortatix.pwrdsdk_lib.moudle.record.RecordManager;
import com.tortatix.pwrdsdk_lib.net.AccountApi;
import com.tortatix.pwrdsdk_lib.net.callback.common.LoginCallback;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;

public class FragmentPhone extends BaseLanguageFragment {
    public static final String FRAGMENT_PHONE_LOGIN_KEY = "fragment_phone_login_key";
    @ViewMapping(str_ID = "global_nav_bar_phone", type = "id")
    SdkHeadTitleView mGlobalNavBarPhone;
    @ViewMapping(str_ID = "global_view_country", type = "id")
    View mGlobalViewCountry;
    @ViewMapping(str_ID = "global_tv_country_code", type = "id")
    TextView mGlobalTvCountryCode;
    @ViewMapping(str_ID = "global_edit_phone", type = "id")
    EditText mGlobalEditPhone;
    @ViewMapping(str_ID = "global_btn_get_sms", type = "id")
    Button mGlobalBtnGetSms;
    @ViewMapping(str_ID = "global_edit_sms", type = "id")
    EditText mGlobalEditSms;
    @ViewMapping(str_ID = "global_btn_login", type = "id")
    Button mGlobalBtnLogin;

    /**
     * True for login, and false for binding (also the default when no arguments are given); it
     * picks the titles, the API call and every analytics event.
     */
    private boolean mIsLogin;

    /**
     * Counts 60 seconds in one-second ticks; it is created with the fragment but started only
     * after a code has been sent.
     */
    private CountDownTimer mCountTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long l) {
            if (getActivity() != null) {
                // Shows whole seconds left, so 42300 ms remaining displays as 42 s; the
                // getActivity check skips updates once the fragment is detached.
                mGlobalBtnGetSms.setText(String.valueOf(l / 1000 + " s").toLowerCase());
            }
        }

        @Override
        public void onFinish() {
            // When the minute is up, the button returns to its red, clickable send state.
            if (getActivity() != null) {
                restoreTimeView();
            }
        }
    };

    @Override
    protected String getLayoutId() {
        return "global_fragment_login_phone";
    }

    @Override
    public void onBackPressed() {
        // The system back key and the header back arrow both leave the screen and report onCancel.
        goBackAndCallCancel();
    }

    @Override
    protected void onInitData() {
        Bundle args = getArguments();
        if (args != null) {
            mIsLogin = args.getBoolean(FRAGMENT_PHONE_LOGIN_KEY, false);
        }
    }

    @Override
    protected void onInitView() {
        initView();
        initOnClickAction();
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the timer ends pending ticks once the fragment is gone; the phone result
        // listener held by SdkManager is cleared as well.
        if (mCountTimer != null) {
            mCountTimer.cancel();
        }

        SdkManager.getInstance().clearPhoneResultListener();
    }

    @Override
    protected void onFragmentResult(Bundle data) {
        super.onFragmentResult(data);
        // Any non-null result bundle is read as a region choice, and its country_code value
        // replaces the shown calling code.
        if (data != null) {
            String countryCode = data.getString("country_code");
            mGlobalTvCountryCode.setText(countryCode);
        }
    }

    private void initView() {
        // The default calling code comes from resources; if that lookup throws, the layout's own
        // text stays and only a debug log is written.
        try {
            mGlobalTvCountryCode.setText(ResourceUtil.getString(mActivity, "country_calling_code"));
        } catch (Exception e) {
            Logger.debug(e.getMessage());
        }
        mGlobalNavBarPhone.setLeftVisibility(View.VISIBLE);

        // The same layout serves both modes; only the title and the submit label differ.
        if (mIsLogin) {
            mGlobalNavBarPhone.setTitleText(ResourceUtil.getString(mActivity, "global_lib_phone_login"));
            mGlobalBtnLogin.setText(ResourceUtil.getString(mActivity, "global_lib_login"));
        } else {
            mGlobalNavBarPhone.setTitleText(ResourceUtil.getString(mActivity, "global_lib_phone_bind"));
            mGlobalBtnLogin.setText(ResourceUtil.getString(mActivity, "global_lib_phone_bind_text"));
        }
        mGlobalNavBarPhone.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                goBackAndCallCancel();
            }

            @Override
            public void clickNavClose() {
            }
        });
        // Records a login-open or bind-open event each time the view is built.
        recordOnViewOpen();
    }

    private void initOnClickAction() {
        // 选择区域
        mGlobalViewCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recordClickArea();
                // No arguments are passed; the chosen code comes back through onFragmentResult.
                switchFragment(FragmentPhoneCountry.class, null);
            }
        });

        // 获取短信验证码
        mGlobalBtnGetSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickGetSms();
            }
        });

        // 登录
        mGlobalBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickPhoneLoginOrBind();
            }
        });
    }

    private void clickGetSms() {
        String phoneNumber = mGlobalEditPhone.getText().toString().trim();
        // The area code is taken from the text view as shown and is not checked here.
        String areaCode = mGlobalTvCountryCode.getText().toString().trim();

        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.show(ResourceUtil.getString(mActivity, "global_lib_phone_get_phone_hint"));
            return;
        }

        // Length is counted after trimming and must be 5 to 25 inclusive, so 1234 is rejected and
        // 12345 accepted; no digit check is made.
        if (phoneNumber.length() < 5 || phoneNumber.length() > 25) {
            ToastUtil.show(ResourceUtil.getString(mActivity, "global_lib_phone_number_error_hint"));
            return;
        }
        // The send tap is recorded only after the number passes both checks.
        recordClickSend();

        AccountApi.sendSmsCode(mActivity, phoneNumber, areaCode, new LoginCallback<Object>(mActivity) {
            @Override
            protected void onError(int errorCode, String errorMsg) {
                Logger.error("clickGetSms error: code:" + errorCode + "  errorMsg:" + errorMsg);
                // Only error code -1 gets a toast from this override; other codes are just logged.
                if (errorCode == -1) {
                    ToastUtil.show(ResourceUtil.getString(mActivity, "global_lib_phone_sms_send_error"));
                }
            }

            @Override
            protected String setTag() {
                return FragmentPhone.this.toString();
            }

            @Override
            protected void onSuccess(Object obj) {
                ToastUtil.show(ResourceUtil.getString(mActivity, "global_lib_phone_sms_send_success"));
                // Starts the 60-second lock; the grey style and setClickable(false) stay until
                // onFinish calls restoreTimeView.
                mCountTimer.start();
                mGlobalBtnGetSms.setTextColor(ColorUtil.getColor(getActivity(), ResourceUtil.getColorId(mActivity, "global_lib_token_bg_color")));
                mGlobalBtnGetSms.setBackground(ColorUtil.getDrawable(getActivity(), ResourceUtil.getDrawableId(mActivity, "global_lib_grey_stroke_bg")));
                mGlobalBtnGetSms.setClickable(false);
            }
        });
    }

    private void restoreTimeView() {
        // Resets the label, colour, background and clickability that were changed when the
        // countdown began.
        mGlobalBtnGetSms.setText(ResourceUtil.getString(mActivity, "global_lib_phone_get_sms"));
        mGlobalBtnGetSms.setTextColor(ColorUtil.getColor(getActivity(), ResourceUtil.getColorId(mActivity, "global_lib_primary_red")));
        mGlobalBtnGetSms.setBackground(ColorUtil.getDrawable(getActivity(), ResourceUtil.getDrawableId(mActivity, "global_lib_red_white_selector")));
        mGlobalBtnGetSms.setClickable(true);
    }

    private void clickPhoneLoginOrBind() {
        String phoneNumber = mGlobalEditPhone.getText().toString().trim();
        String areaCode = mGlobalTvCountryCode.getText().toString().trim();
        String smsCode = mGlobalEditSms.getText().toString().trim();

        // Both fields are required; if either is empty, one shared hint is shown before any length
        // check.
        if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(smsCode)) {
            ToastUtil.show(ResourceUtil.getString(mActivity, "global_lib_phone_to_login_hint"));
            return;
        }

        if (phoneNumber.length() < 5 || phoneNumber.length() > 25) {
            ToastUtil.show(ResourceUtil.getString(mActivity, "global_lib_phone_number_error_hint"));
            return;
        }
        recordClickSure();

        if (mIsLogin) {
            AccountApi.phoneLogin(mActivity, phoneNumber, areaCode, smsCode, new LoginCallback<LoginBean>(mActivity) {
                @Override
                protected void onError(int errorCode, String errorMsg) {
                    Logger.error("clickPhoneLoginOrBind (login) error: code:" + errorCode + "  errorMsg:" + errorMsg);
                    if (errorCode == -1) {
                        ToastUtil.show(ResourceUtil.getString(mActivity, "global_lib_warm_prompt_hint"));
                    }
                    // Failures are recorded with the code and the message joined as code:message.
                    RecordManager.getInstance().recordLoginFailed("phone", "user", errorCode + ":" + errorMsg);
                }

                @Override
                protected String setTag() {
                    return FragmentPhone.this.toString();
                }

                @Override
                protected void onSuccess(LoginBean loginBean) {
                    // A login whose client-deleted value is 1 skips the success record but is
                    // still passed to the listener.
                    if (loginBean.getClientDeleted() != 1) {
                        RecordManager.getInstance().recordLoginSuccess("phone", loginBean.getUid(), "user");
                    }
                    callSuccess(loginBean);
                }
            });
        } else {
            // Binding needs the current user's uid and token; with no user info no request is sent
            // and nothing is shown.
            UserInfo userInfo = SdkManager.getInstance().getUserInfo();
            if (userInfo != null) {
                AccountApi.bindPhone(mActivity, userInfo.getUid(), userInfo.getToken(), phoneNumber, areaCode, smsCode, new LoginCallback<LoginBean>(mActivity) {
                    @Override
                    protected void onError(int errorCode, String errorMsg) {
                        Logger.error("clickPhoneLoginOrBind (bind) error: code:" + errorCode + "  errorMsg:" + errorMsg);
                        if (errorCode == -1) {
                            ToastUtil.show(ResourceUtil.getString(mActivity, "global_lib_warm_prompt_hint"));
                        }
                    }

                    @Override
                    protected String setTag() {
                        return FragmentPhone.this.toString();
                    }

                    @Override
                    protected void onSuccess(LoginBean loginBean) {
                        // Bind success reports through the same listener as login, with the
                        // returned LoginBean.
                        callSuccess(loginBean);
                    }
                });
            }
        }
    }

    private void goBackAndCallCancel() {
        // goBack runs before the listener hears onCancel.
        goBack();
        callCancel();
    }

    private void callCancel() {
        if (SdkManager.getInstance().getPhoneResultListener() != null) {
            SdkManager.getInstance().getPhoneResultListener().onCancel();
        }
    }

    private void callSuccess(LoginBean loginBean) {
        // The listener is told before finishSelf; with no listener registered the screen still
        // closes.
        if (SdkManager.getInstance().getPhoneResultListener() != null) {
            SdkManager.getInstance().getPhoneResultListener().onSuccess(loginBean);
        }
        finishSelf();
    }

    /**
     * 记录点击选择区域的地区
     */
    private void recordClickArea(){
        // Each record helper picks the login or the bind event according to mIsLogin.
        if(mIsLogin){
            RecordManager.getInstance().recordLoginClickArea();
        }else{
            RecordManager.getInstance().recordBindClickArea();
        }
    }


    /**
     * 记录点击发送验证码
     */
    private void recordClickSend(){
        if(mIsLogin){
            RecordManager.getInstance().recordLoginClickSend();
        }else{
            RecordManager.getInstance().recordBindClickSend();
        }
    }


    /**
     * 记录点击确定
     */
    private void recordClickSure(){
        if(mIsLogin){
            RecordManager.getInstance().recordLoginClickSure();
        }else{
            RecordManager.getInstance().recordBindClickSure();
        }
    }

    /**
     * 记录使用手机号登录/绑定页面的打开
     */
    private void recordOnViewOpen(){
        if (mIsLogin){
            RecordManager.getInstance().recordLoginViewOpen();
        }else{
            RecordManager.getInstance().recordBindViewOpen();
        }

    }

    /**
     * Taken from SdkManager; onSuccess serves both login and bind, and onCancel serves back
     * navigation.
     */
    public interface PhoneResultListener {
        void onSuccess(LoginBean loginBean);

        void onCancel();
    }
}
