/*
 * Drives a phone-number screen that either logs in by SMS code or binds a phone to the current
 * user, depending on a boolean argument read in onInitData. The country code starts from the
 * session default and can be replaced by a result bundle or changed by opening
 * FragmentPhoneCountry. Sending a code goes through RecaptchaManager, and submitting goes to
 * AccountApi.loginBySms or bindPhoneUser. The mode flag mIsLogin steers the titles, the API call
 * and every analytics record. Success notifies the session's native login listener and closes the
 * screen, back navigation reports cancel, and a 60-second timer locks the send button after a code
 * goes out.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.utils.ToastUtil2;
import com.wellevia.global.base.utils.ThemeResourceHelper;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.UIObserver;
import com.wellevia.global.core.moudle.recaptcha.RecaptchaManager;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

public class FragmentPhone extends BaseLanguageFragment {

    @ViewMapping(str_ID = "global_nav_bar_phone", type = "id")
    SdkHeadTitleView mGlobalNavBarPhone;
    @ViewMapping(str_ID = "global_btn_get_sms", type = "id")
    Button mGlobalBtnGetSms;
    @ViewMapping(str_ID = "global_edit_phone", type = "id")
    EditText mGlobalEditPhone;
    @ViewMapping(str_ID = "global_edit_sms", type = "id")
    EditText mGlobalEditSms;
    @ViewMapping(str_ID = "global_btn_login", type = "id")
    Button mGlobalBtnLogin;
    @ViewMapping(str_ID = "global_view_country", type = "id")
    View mGlobalViewCountry;
    @ViewMapping(str_ID = "global_tv_country_code", type = "id")
    TextView mGlobalTvCountryCode;

    /**
     * True for login mode, false for bind mode; it picks the titles, the submit request and the
     * login or bind variant of each record event.
     */
    private boolean mIsLogin;
    /**
     * Runs 60 s in 1 s ticks and is started only after a code is sent successfully; a tick at
     * 59000 ms shows "59 s", and the finish restores the send button to its normal look.
     */
    private CountDownTimer mCountTimer = new CountDownTimer(60000L, 1000L) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Ticks can arrive after the fragment has left its activity, so they are skipped then
            // rather than touching views and resources with no host.
            if (getActivity() == null) {
                return;
            }
            mGlobalBtnGetSms.setText((millisUntilFinished / 1000 + " " + "s").toLowerCase());
        }

        @Override
        public void onFinish() {
            if (getActivity() == null) {
                return;
            }
            restoreTimeView();
        }
    };


    /**
     * Argument key for the mode flag; callers put true in it for login mode.
     */
    public final static String FRAGMENT_PHONE_LOGIN_KEY = "fragment_phone_login_key";
    @Override
    protected void onInitData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // With no arguments or no such key the flag stays false, which means bind mode.
            mIsLogin = bundle.getBoolean(FRAGMENT_PHONE_LOGIN_KEY, false);
        }
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        initView();
        initOnClickAction();
    }

    private void initView() {
        try {
            // A failure reading the default code is only logged, so the title and listener setup
            // below still run.
            mGlobalTvCountryCode.setText(SdkSessionManager.getInstance().getDefaultCountryCode());
        } catch (Exception e) {
            LogUtils.debug(e.getMessage());
        }
        mGlobalNavBarPhone.setLeftVisibility(View.VISIBLE);
        if (mIsLogin) {
            mGlobalNavBarPhone.setTitleText(ResourceHelper.getString(mActivity, "global_lib_phone_login"));
            mGlobalBtnLogin.setText(ResourceHelper.getString(mActivity, "global_lib_login"));
        } else {
            mGlobalNavBarPhone.setTitleText(ResourceHelper.getString(mActivity, "global_lib_phone_bind"));
            mGlobalBtnLogin.setText(ResourceHelper.getString(mActivity, "global_lib_phone_bind_text"));
        }
        mGlobalNavBarPhone.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                // The header back arrow behaves like the system back key: leave the screen, then
                // report cancel.
                goBackAndCallCancel();
            }

            @Override
            public void clickNavClose() {
            }
        });
        this.recordOnViewOpen();
    }

    private void initOnClickAction() {
        mGlobalViewCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordClickArea();
                // Opens the country picker with no arguments.
                switchFragment(FragmentPhoneCountry.class, null);
            }
        });
        mGlobalBtnGetSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickGetSms();
            }
        });
        mGlobalBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickPhoneLoginOrBind();
            }
        });
    }

    private void clickPhoneLoginOrBind() {
        String phone = mGlobalEditPhone.getText().toString().trim();
        String country = mGlobalTvCountryCode.getText().toString().trim();
        String sms = mGlobalEditSms.getText().toString().trim();
        // Checks run in order: an empty number or code first, then length, so "1234" (4 chars)
        // gets the number error while 5 to 25 chars pass.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(sms)) {
            ToastUtil2.showToast(ResourceHelper.getString(mActivity, "global_lib_phone_to_login_hint"));
        } else if (phone.length() < 5 || phone.length() > 25) {
            ToastUtil2.showToast(ResourceHelper.getString(mActivity, "global_lib_phone_number_error_hint"));
        } else {
            // Recorded only after validation passes, so rejected input leaves no confirm event.
            recordClickSure();
            if (mIsLogin) {
                AccountApi.loginBySms(mActivity, phone, country, sms, new UIObserver<LoginBean>(mActivity) {

                    // Tags the request with this fragment's identity string.
                    protected String setTag() {
                        return FragmentPhone.this.toString();
                    }

                    @Override
                    protected void onError(int errorCode, String errorMsg) {
                        LogUtils.error("clickPhoneLoginOrBind (login) error: code:" + errorCode + "  errorMsg:" + errorMsg);
                        // Only code -1 shows a toast here, but every login failure is recorded as
                        // "code:message", e.g. code 500 with message m gives "500:m".
                        if (errorCode == -1) {
                            ToastUtil2.showToast(ResourceHelper.getString(mActivity, "global_lib_warm_prompt_hint"));
                        }
                        RecordManager.getInstance().recordFailure("phone", "user", errorCode + ":" + errorMsg);
                    }

                    @Override
                    protected void onSuccess(LoginBean data) {
                        // A success is recorded only when clientDeleted is not 1, yet callSuccess
                        // runs either way.
                        if (data.getClientDeleted() != 1) {
                            RecordManager.getInstance().recordSuccess("phone", data.getUid(), "user");
                        }
                        callSuccess(data);
                    }
                });
            } else {
                UserInfo account = SdkSessionManager.getInstance().getUserInfo();
                // Binding needs the current user's uid and token; with no user info the click
                // sends nothing and shows nothing.
                if (account != null) {
                    AccountApi.bindPhoneUser(mActivity, account.getUid(), account.getToken(), phone, country, sms, new UIObserver<LoginBean>(mActivity) {

                        protected String setTag() {
                            return FragmentPhone.this.toString();
                        }

                        @Override
                        protected void onError(int errorCode, String errorMsg) {
                            LogUtils.error("clickPhoneLoginOrBind (bind) error: code:" + errorCode + "  errorMsg:" + errorMsg);
                            // Bind failures are logged and toasted on -1 but, unlike login, not
                            // recorded.
                            if (errorCode == -1) {
                                ToastUtil2.showToast(ResourceHelper.getString(mActivity, "global_lib_warm_prompt_hint"));
                            }
                        }

                        @Override
                        protected void onSuccess(LoginBean data) {
                            callSuccess(data);
                        }
                    });
                }
            }
        }
    }

    /**
     * 发送短信验证码
     */
    private void clickGetSms() {
        String phone = mGlobalEditPhone.getText().toString().trim();
        String country = mGlobalTvCountryCode.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil2.showToast(ResourceHelper.getString(mActivity, "global_lib_phone_input_new_hint"));
        } else if (phone.length() < 5 || phone.length() > 25) {
            ToastUtil2.showToast(ResourceHelper.getString(mActivity, "global_lib_phone_number_error_hint"));
        } else {
            recordClickSend();
            // The country and number go through RecaptchaManager; the countdown starts only in
            // onSuccess, so a failed send leaves the button usable.
            RecaptchaManager.verifyForPhone(mActivity, country, phone, true, new UIObserver<Object>(mActivity) {

                protected String setTag() {
                    return FragmentPhone.this.toString();
                }

                @Override
                protected void onError(int errorCode, String errorMsg) {
                    LogUtils.error("clickGetSms error: code:" + errorCode + "  errorMsg:" + errorMsg);
                    if (errorCode == -1) {
                        ToastUtil2.showToast(ResourceHelper.getString(mActivity, "global_lib_phone_sms_send_error"));
                    }
                }

                @Override
                protected void onSuccess(Object data) {
                    ToastUtil2.showToast(ResourceHelper.getString(mActivity, "global_lib_phone_sms_send_success"));
                    // The timer starts and the button turns grey and unclickable, so no new send
                    // is possible until onFinish calls restoreTimeView.
                    mCountTimer.start();
                    mGlobalBtnGetSms.setTextColor(ThemeResourceHelper.getColor(getActivity(), ResourceHelper.getColorId(mActivity, "global_lib_primary_gray_text")));
                    mGlobalBtnGetSms.setBackground(ThemeResourceHelper.getDrawable(getActivity(), ResourceHelper.getDrawableId(mActivity, "global_lib_grey_stroke_bg")));
                    mGlobalBtnGetSms.setClickable(false);
                }
            });
        }
    }

    private void restoreTimeView() {
        // Puts back the "get code" text, the red and white look and clickability after the
        // countdown.
        mGlobalBtnGetSms.setText(ResourceHelper.getString(mActivity, "global_lib_phone_get_sms"));
        mGlobalBtnGetSms.setTextColor(ThemeResourceHelper.getColorStateList(getActivity(), ResourceHelper.getDrawableId(mActivity, "global_lib_text_red_white_selector")));
        mGlobalBtnGetSms.setBackground(ThemeResourceHelper.getDrawable(getActivity(), ResourceHelper.getDrawableId(mActivity, "global_lib_red_white_selector")));
        mGlobalBtnGetSms.setClickable(true);
    }

    @Override
    protected void onFragmentResult(Bundle data) {
        super.onFragmentResult(data);
        // A null bundle is ignored; a bundle without country_code sets null text.
        if (data != null) {
            String country = data.getString("country_code");
            mGlobalTvCountryCode.setText(country);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks and the finish callback from running after the fragment
        // is destroyed.
        if (mCountTimer != null) {
            mCountTimer.cancel();
        }
        SdkSessionManager.getInstance().releaseNativeLoginListener();
    }

    @Override
    public void onBackPressed() {
        goBackAndCallCancel();
    }

    private void goBackAndCallCancel() {
        // Navigates back first, then tells the listener the flow was cancelled.
        goBack();
        callCancel();
    }

    private void callCancel() {
        if (SdkSessionManager.getInstance().getNativeLoginListener() != null) {
            SdkSessionManager.getInstance().getNativeLoginListener().onCancel();
        }
    }

    private void callSuccess(LoginBean data) {
        // The listener may be absent, but finishSelf still runs, so the screen closes on success
        // either way.
        if (SdkSessionManager.getInstance().getNativeLoginListener() != null) {
            SdkSessionManager.getInstance().getNativeLoginListener().onSuccess(data);
        }
        finishSelf();
    }

    /**
     * Each record helper below sends the login or bind variant of the same event according to
     * mIsLogin.
     */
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

    @Override
    protected String getLayoutId() {
        return "global_fragment_login_phone";
    }


    /**
     * Used for refresh view
     *
     * @param context is new Context
     */
    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    /**
     * Callback with the two outcomes of the phone flow: a login result or a cancel.
     */
    public  interface PhoneResultListener {
        void onSuccess(LoginBean loginBean);
        void onCancel();
    }
}
