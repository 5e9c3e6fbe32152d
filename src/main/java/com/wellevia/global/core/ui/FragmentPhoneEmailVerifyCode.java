/*
 * Lets the user request a verification code for a phone number or email address and then sign in
 * or bind with it. Sending goes through RecaptchaManager. On success a 60-second CountDownTimer
 * disables the send button and CooldownTracker records the send, so reopening the screen for the
 * same type and account resumes the remaining countdown. When VerificationCodeView reports a
 * complete code, mIsLogin chooses between logging in and binding the user held by
 * SdkSessionManager. verifyType 8 selects the email calls and other values select the phone calls.
 * The timer is cancelled in onDestroy.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.ClickUtil;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.base.utils.StringUtils;
import com.wellevia.global.base.utils.ToastUtil2;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.manager.CooldownTracker;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.recaptcha.RecaptchaManager;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.UIObserver;
import com.wellevia.global.core.ui.base.BasePhoneLoginOrBindFragment;
import com.wellevia.global.core.ui.view.VerificationCodeView;

import java.util.Locale;

/**
 * 描述：输入验证码界面
 */
public class FragmentPhoneEmailVerifyCode extends BasePhoneLoginOrBindFragment {

    public final static String TAG = "--FragmentPhoneVerifyCode--";

    @ViewMapping(str_ID = "global_phone_verify_code_layout", type = "id")
    View mRootLayout;
    @ViewMapping(str_ID = "global_nav_bar_verify_code", type = "id")
    SdkHeadTitleView mTitle;
    @ViewMapping(str_ID = "global_btn_get_vc", type = "id")
    Button mGlobalBtnGetVerifyCode;
    @ViewMapping(str_ID = "global_verify_code_to", type = "id")
    TextView mGlobalVerifyCodeTo;
    @ViewMapping(str_ID = "global_verification_code", type = "id")
    VerificationCodeView mGlobalVerifyCodeView;

    /**
     * At most one timer drives the button, because startCountDown cancels the existing one before
     * creating another.
     */
    private CountDownTimer mCountTimer;

    @Override
    protected String getLayoutId() {
        return mIsLogin ? "global_fragment_login_verify_code" : "global_fragment_login_verify_code_center";
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    @Override
    protected void onInitData() {
        super.onInitData();
    }

    @Override
    protected void onInitView() {
        super.onInitView();

        setTitleView(mTitle);

        // resume the countdown left from an earlier send to the same account
        int type = this.verifyType;
        // The cooldown is looked up with the same type and account that recordSent stores, so a
        // different account or type starts with no remaining time from this lookup.
        String account = type == 8 ? emailAccount : phoneNumber;
        long remainTime = CooldownTracker.getRemainingTime(type, account);
        // A positive remainder, for example 42000 ms, resumes the countdown at 42 s; zero or less
        // shows the initial send button.
        if (remainTime > 0) {
            startCountDown(remainTime);
        } else {
            updateInitStatus();
        }

        mGlobalBtnGetVerifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickGetSms();
            }
        });

        // listen input complete
        mGlobalVerifyCodeView.setOnCodeCompleteListener(new VerificationCodeView.OnCodeCompleteListener() {
            @Override
            public void onCodeComplete(String code) {
                // Each completed code triggers one request, either login or bind, with no further
                // check on the code here.
                if (mIsLogin) {
                    vcLogin(code);
                } else {
                    vcBind(code);
                }
            }
        });
    }

    private void clickGetSms() {
        // Taps that ClickUtil reports as fast under the clickGetSms key return early without
        // sending.
        if (ClickUtil.isFastClick("clickGetSms")) {
            return;
        }

        if (verifyType == 8) {
            RecaptchaManager.verifyForEmail(mActivity, "", "", emailAccount,
                    true, new VCodeObserver(mActivity));
        } else {
            RecaptchaManager.verifyForPhone(mActivity, countryCode, phoneNumber,
                    true, new VCodeObserver(mActivity));
        }

        // Recorded right after the request is issued, before its result arrives, so sends that
        // later fail are recorded as well.
        recordSendBtnOnClick();
    }

    private void recordSendBtnOnClick(){
        // Only the email flow records an event. In binding mode it also needs a session user for
        // the uid; without one nothing is recorded.
        if (verifyType == 8) {
            if (mIsLogin) {
                RecordManager.getInstance().recordEvent("clickSendButtonOnEmailLoginView", (String) null);
            } else {
                UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();
                if (userInfo != null) {
                    RecordManager.getInstance().recordEvent("clickSendButtonOnEmailBindingView", userInfo.getUid());
                }
            }
        }
    }

    /**
     * Verification code interface callback
     */
    class VCodeObserver extends UIObserver<Object> {

        protected VCodeObserver(Context context) {
            super(context);
        }

        @Override
        protected void onError(int errorCode, String errorMsg) {
            LogUtils.logError(TAG + "verifyType=" + verifyType + " clickGetSms error: code:" + errorCode + "  errorMsg:" + errorMsg);
            // Only error code -1 shows the send-failed toast; all other codes are only logged.
            if(errorCode == -1){
                ToastUtil2.showToast(ResourceHelper.getString(FragmentPhoneEmailVerifyCode.this.mActivity, "global_lib_phone_sms_send_error"));
            }
        }

        @Override
        protected void onSuccess(Object responseContent) {
            ToastUtil2.showToast(ResourceHelper.getString(FragmentPhoneEmailVerifyCode.this.mActivity, "global_lib_phone_sms_send_success"));
            // A fixed 60000 ms countdown, after which onFinish switches the button to its resend
            // text.
            startCountDown(60 * 1000);
            String account = verifyType == 8 ? emailAccount : phoneNumber;
            // Stored per type and account so that onInitView can resume the countdown if the
            // screen is reopened.
            CooldownTracker.recordSent(verifyType, account);
        }

        @Override
        protected String setTag() {
            return FragmentPhoneEmailVerifyCode.this.toString();
        }
    }

    /**
     * start CountDown
     *
     * @param time millisecond
     */
    private void startCountDown(long time) {
        // Cancelling the old timer keeps two timers from writing to the same button at once.
        if (mCountTimer != null) {
            mCountTimer.cancel();
        }

        mCountTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks can still arrive after the fragment detaches; the activity check skips
                // view updates then.
                if (getActivity() != null) {
                    // update view
                    updateDownTimeStatus(millisUntilFinished);
                }

            }

            @Override
            public void onFinish() {
                if (getActivity() != null) {
                    // update view
                    updateReSendStatus();
                }
            }
        };
        mCountTimer.start();
    }

    public void updateDownTimeStatus(long millisUntilFinished) {
        mGlobalVerifyCodeTo.setVisibility(View.VISIBLE);
        mGlobalBtnGetVerifyCode.setEnabled(false);
        // Shows whole seconds left, truncated by integer division: 59999 ms becomes 59 s.
        mGlobalBtnGetVerifyCode.setText(String.format(Locale.getDefault(), "%d s", millisUntilFinished / 1000).toLowerCase());

        String verifyAccount;
        if (verifyType == 8) {
            verifyAccount = emailAccount;
        } else {
            // Masks the middle of a run of at least 8 digits, for example 13812345678 becomes
            // 138****5678; shorter numbers do not match and are shown unchanged.
            verifyAccount = phoneNumber.replaceAll("(\\d{3})\\d+(\\d{4})", "$1****$2");
        }
        String verifyString = String.format("%s%s",
                ResourceHelper.getString(mActivity, "global_lib_verify_code_to"),
                verifyAccount);
        mGlobalVerifyCodeTo.setText(verifyString);
    }

    public void updateInitStatus() {
        // INVISIBLE rather than GONE keeps the label's space in the layout, so the layout does not
        // jump when the countdown shows it.
        mGlobalVerifyCodeTo.setVisibility(View.INVISIBLE);
        mGlobalBtnGetVerifyCode.setEnabled(true);
        mGlobalBtnGetVerifyCode.setText(ResourceHelper.getString(mActivity, "global_lib_phone_get_sms"));
    }

    /**
     * Reached when the timer finishes: the button is enabled again with resend text, and the
     * sent-to label stays visible.
     */
    public void updateReSendStatus() {
        mGlobalVerifyCodeTo.setVisibility(View.VISIBLE);
        mGlobalBtnGetVerifyCode.setEnabled(true);
        mGlobalBtnGetVerifyCode.setText(ResourceHelper.getString(mActivity, "global_lib_retry_code"));
    }

    /**
     * Enter the verification code to log in
     */
    private void vcLogin(String vc) {
        if (verifyType == 8) {
            AccountApi.loginByEmailCaptcha(mActivity, emailAccount, vc, new LoginObserver(mActivity));
        } else {
            AccountApi.loginBySms(mActivity, phoneNumber, countryCode, vc, new LoginObserver(mActivity));
        }
    }

    /**
     * Enter the verification code to bind
     */
    private void vcBind(String vc) {
        // With no user in the session, binding does nothing and shows no error.
        UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();
        if (userInfo != null) {
            if (verifyType == 8) {
                // The email goes through formatEmail before binding, while the login path sends
                // emailAccount as it is.
                AccountApi.loginByEmailBind(mActivity, userInfo.getUid(), userInfo.getToken(),
                        StringUtils.formatEmail(emailAccount), vc, new LoginObserver(mActivity));
            } else {
                AccountApi.bindPhoneUser(mActivity, userInfo.getUid(), userInfo.getToken(),
                        phoneNumber, countryCode, vc, new LoginObserver(mActivity));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops ticks after destruction; the send time stays recorded in CooldownTracker, so a
        // later instance of this screen can resume the countdown.
        if (mCountTimer != null) {
            mCountTimer.cancel();
        }
    }
}
