/*
 * Shows the code-entry step of a phone or email login or account binding: the user asks for a
 * code, waits out a 60-second resend countdown, then submits the typed code. mIsLogin chooses
 * between login requests and binding requests made for the current session's user, and verifyType
 * chooses the email or phone endpoints. Send requests go through RecaptchaManager with a
 * VCodeObserver, whose success restarts mCountTimer and stamps ActivityPhone.smsSendTimeStamp.
 * Submissions go to AccountApi with a LoginObserver. isSendCode, read from the previous screen's
 * bundle, decides whether the countdown runs as soon as the view is built.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.utils.AccountFormatter;
import com.wellevia.global.base.utils.ClickUtil;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.base.utils.ThemeResourceHelper;
import com.wellevia.global.base.utils.ToastUtil2;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.UIObserver;
import com.wellevia.global.core.moudle.recaptcha.RecaptchaManager;
import com.wellevia.global.core.utils.ViewUtils;
import com.wellevia.global.core.ui.base.BasePhoneLoginOrBindFragment;

public class FragmentPhoneVerifyCode extends BasePhoneLoginOrBindFragment {
    public static final String TAG = "--FragmentPhoneVerifyCode--";
    @ViewMapping(str_ID = "global_nav_bar_verify_code", type = "id")
    SdkHeadTitleView mGlobalNavBarVc;
    @ViewMapping(str_ID = "global_btn_get_vc", type = "id")
    Button mGlobalBtnGetVc;
    @ViewMapping(str_ID = "global_btn_vc_login", type = "id")
    Button mGlobalBtnSmsLogin;
    @ViewMapping(str_ID = "global_edit_verify_code", type = "id")
    EditText mGlobalVerifyCodeExt;
    @ViewMapping(str_ID = "global_phone_verify_code_layout", type = "id")
    View mRootLayout;
    /**
     * True when the previous screen already sent a code. It decides the send button's first style
     * and whether onInitView starts the countdown at once.
     */
    private boolean isSendCode;
    /**
     * Counts down 60 s in 1 s ticks and shows the remaining whole seconds on the send button, so
     * 45300 ms left shows "45 s". It is started on entry when a code was already sent, and again
     * after each successful send.
     */
    private CountDownTimer mCountTimer = new CountDownTimer(60 * 1000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            // Ticks can arrive after the fragment has left its activity, and this check skips the
            // button update in that case.
            if (getActivity() != null) {
                mGlobalBtnGetVc.setText((((millisUntilFinished / 1000) + " s").toLowerCase()));
            }
        }

        @Override
        public void onFinish() {
            if (getActivity() != null) {
                restoreTimeView();
            }
        }
    };

    @Override
    protected void onInitView() {
        super.onInitView();
        // verify type 8 is the email flow
        mGlobalVerifyCodeExt.setHint(ResourceHelper.getString(mActivity, verifyType == 8 ? "global_lib_email_verify_code_hint" : "global_lib_phone_verify_code_hint"));
        setTitleView(mGlobalNavBarVc);
        // Login screens use skinned drawables and colors with a named default as fallback, while
        // binding screens use plain resources only.
        if (mIsLogin) {
            skinReplace();
            mGlobalBtnSmsLogin.setText(ResourceHelper.getString(mActivity, "global_lib_login"));
            // With no code sent yet the button offers a first send. Once a code is sent it takes
            // the countdown style, and its label is set further down where the timer starts.
            if (!isSendCode) {
                mGlobalBtnGetVc.setBackground(ThemeResourceHelper.getSkinDrawable(mActivity, "global_lib_login_again_img", "global_lib_btn_white_selector"));
                mGlobalBtnGetVc.setTextColor(ThemeResourceHelper.getSkinColor(mActivity, "global_lib_login_again_color", "global_lib_primary_orange_tx"));
                mGlobalBtnGetVc.setText(ResourceHelper.getString(mActivity, "global_lib_phone_get_sms"));
            } else {
                mGlobalBtnGetVc.setBackground(ThemeResourceHelper.getSkinDrawable(mActivity, "global_lib_login_count_img", "global_lib_phone_vcode_bg"));
                mGlobalBtnGetVc.setTextColor(ThemeResourceHelper.getSkinColor(mActivity, "global_lib_login_count_color", "global_lib_primary_black_text"));
            }
        } else {
            mGlobalBtnSmsLogin.setText(ResourceHelper.getString(mActivity, "global_lib_phone_bind_text"));
            if (!isSendCode) {
                mGlobalBtnGetVc.setText(ResourceHelper.getString(mActivity, "global_lib_phone_get_sms"));
            } else {
                mGlobalBtnGetVc.setBackground(ThemeResourceHelper.getDrawable(mActivity, ResourceHelper.getDrawableId(mActivity, "global_lib_phone_vcode_bg")));
                mGlobalBtnGetVc.setTextColor(ThemeResourceHelper.getColor(mActivity, ResourceHelper.getColorId(mActivity, "global_lib_primary_black_text")));
            }
        }

        mGlobalBtnGetVc.setOnClickListener((v) -> {
            clickGetSms();
        });

        mGlobalBtnSmsLogin.setOnClickListener(v -> {
            // The input is trimmed, so whitespace-only input counts as empty and only brings up
            // the hint as a toast.
            String vCode = mGlobalVerifyCodeExt.getText().toString().trim();
            if (TextUtils.isEmpty(vCode)) {
                ToastUtil2.show(ResourceHelper.getString(mActivity, verifyType == 8 ? "global_lib_email_verify_code_hint" : "global_lib_phone_verify_code_hint"));
                return;
            }

            // The confirm click is recorded only after the input passes the empty check.
            recordClickSure();

            if (mIsLogin) {
                vcLogin(vCode);
            } else {
                vcBind(vCode);
            }
        });

        // Entering with a code already sent starts the countdown and makes the button unclickable.
        // restoreTimeView makes it clickable again when the timer finishes.
        if (isSendCode) {
            mCountTimer.start();
            ActivityPhone.smsSendTimeStamp = System.nanoTime();
            mGlobalBtnGetVc.setText(ResourceHelper.getString(mActivity, "global_lib_retry_code"));
            mGlobalBtnGetVc.setClickable(false);
        }
    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_login_phone_verify_code";
    }

    @Override
    protected void onInitData() {
        super.onInitData();
        // A bundle without the key yields true, so the screen then behaves as if a code was
        // already sent.
        isSendCode = getPreviousBundle().getBoolean("is_send_code", true);
        LogUtils.e(TAG + "jump to verify page: verifyType=" + verifyType + " isSendCode=" + isSendCode);
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    /**
     * Applies skinned assets to the background, the input hint, the submit button, and the back
     * icon and title inside the nav bar. Each asset falls back to a named default resource when no
     * skin value exists.
     */
    private void skinReplace() {
        mRootLayout.setBackground(ThemeResourceHelper.getSkinDrawable(mActivity, "global_lib_login_bg_img", "global_lib_fragment_bg_png"));
        mGlobalVerifyCodeExt.setHintTextColor(ThemeResourceHelper.getSkinColor(mActivity, "global_lib_login_placeholder_color", "global_lib_primary_gray_text"));
        mGlobalBtnSmsLogin.setTextColor(ThemeResourceHelper.getSkinColor(mActivity, "global_lib_login_login_color", "global_lib_primary_white"));
        mGlobalBtnSmsLogin.setBackground(ThemeResourceHelper.getSkinDrawable(mActivity, "global_lib_login_login_img", "global_lib_btn_normal_selector"));

        ImageView leftIcon = mRootLayout.findViewById(ResourceHelper.getId(mActivity,"global_head_nav_back"));
        TextView titleText = mRootLayout.findViewById(ResourceHelper.getId(mActivity,"global_head_title"));
        leftIcon.setImageDrawable(ThemeResourceHelper.getSkinDrawable(mActivity,"global_lib_login_return_img","global_lib_icon_arrow_left"));
        titleText.setTextColor(ThemeResourceHelper.getSkinColor(mActivity,"global_lib_login_title_color","global_lib_primary_black_text"));
    }

    /**
     * Restores the resend button once the countdown has finished.
     */
    private void restoreTimeView() {
        mGlobalBtnGetVc.setText(ResourceHelper.getString(mActivity, "global_lib_retry_code"));
        if (mIsLogin) {
            mGlobalBtnGetVc.setBackground(ThemeResourceHelper.getSkinDrawable(mActivity, "global_lib_login_again_img", "global_lib_btn_white_selector"));
            mGlobalBtnGetVc.setTextColor(ThemeResourceHelper.getSkinColor(mActivity, "global_lib_login_again_color", "global_lib_primary_orange_tx"));
        } else {
            mGlobalBtnGetVc.setBackground(ThemeResourceHelper.getDrawable(mActivity, ResourceHelper.getDrawableId(mActivity, "global_lib_btn_white_selector")));
            mGlobalBtnGetVc.setTextColor(ThemeResourceHelper.getColor(mActivity, ResourceHelper.getColorId(mActivity, "global_lib_primary_orange_tx")));
        }
        // Undoes the setClickable(false) from the entry path so a new code can be requested.
        mGlobalBtnGetVc.setClickable(true);
    }

    private void clickGetSms() {
        // Repeated taps inside ClickUtil's fast-click window under this key are dropped before any
        // request is sent or click recorded.
        if (ClickUtil.isFastClick("clickGetSms")) {
            return;
        }

        if (verifyType == 8) {
            // The email path sends the formatted account along with two empty strings, while the
            // phone path passes the country code and number separately. Both report back through a
            // new VCodeObserver.
            RecaptchaManager.verifyForEmail(mActivity, "", "", AccountFormatter.formatAccount(emailAccount), true, new VCodeObserver(mActivity));
        } else {
            RecaptchaManager.verifyForPhone(mActivity, countryCode, phoneNumber, true, new VCodeObserver(mActivity));
        }

        // The click is recorded as soon as the request is issued, whatever its later outcome.
        recordSendBtnOnClick();
    }

    /**
     * Both paths report back through LoginObserver. The email path sends the formatted account,
     * and the phone path sends the number and the country code.
     */
    private void vcLogin(String verifyCode) {
        if (verifyType == 8) {
            AccountApi.loginByEmailCaptcha(mActivity, AccountFormatter.formatAccount(emailAccount), verifyCode, new LoginObserver(mActivity));
        } else {
            AccountApi.loginBySms(mActivity, phoneNumber, countryCode, verifyCode, new LoginObserver(mActivity));
        }
    }

    private void vcBind(String verifyCode) {
        // Binding needs the signed-in session's uid and token. With no user info, no request is
        // made and no message is shown.
        UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();
        if (userInfo != null) {
            if (verifyType == 8) {
                AccountApi.loginByEmailBind(mActivity, userInfo.getUid(), userInfo.getToken(),
                        AccountFormatter.formatAccount(emailAccount), verifyCode, new LoginObserver(mActivity));
            } else {
                AccountApi.bindPhoneUser(mActivity, userInfo.getUid(), userInfo.getToken(),
                        phoneNumber, countryCode, verifyCode, new LoginObserver(mActivity));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops any pending ticks from touching the views after the fragment is
        // destroyed.
        if (mCountTimer != null) {
            mCountTimer.cancel();
        }
    }

    class VCodeObserver extends UIObserver<Object> {

        protected VCodeObserver(Context context) {
            super(context);
        }

        @Override
        protected String setTag() {
            // The tag is this fragment instance's string form, which ties the observer to the
            // instance that issued the request.
            return FragmentPhoneVerifyCode.this.toString();
        }

        @Override
        protected void onError(int code, String errorMsg) {
            LogUtils.e("---UIObserver---   verifyType=" + verifyType + " clickGetSms error: code:" + code
                    + "  errorMsg:" + errorMsg);
            // Only code -1 shows the send-failure toast; any other error is only logged.
            if (code == -1) {
                ToastUtil2.show(ResourceHelper.getString(FragmentPhoneVerifyCode.this.mActivity, "global_lib_phone_sms_send_error"));
            }
        }

        @Override
        protected void onSuccess(Object data) {
            ToastUtil2.show(ResourceHelper.getString(FragmentPhoneVerifyCode.this.mActivity, "global_lib_phone_sms_send_success"));
            // A successful send restarts the countdown and the send timestamp, and the send button
            // is disabled.
            mCountTimer.start();
            ActivityPhone.smsSendTimeStamp = System.nanoTime();
            ViewUtils.setEnabled(FragmentPhoneVerifyCode.this.mActivity, mGlobalBtnGetVc, false);
        }
    }

    /**
     * Records send clicks for the email flow only. Login records with no uid, and binding records
     * the session uid but is skipped when there is no user info. Phone sends record nothing here.
     */
    private void recordSendBtnOnClick() {
        if (verifyType == 8) {
            if (mIsLogin) {
                RecordManager.getInstance().recordEvent("clickSendButtonOnEmailLoginView", null);
            } else {
                UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();
                if (userInfo != null) {
                    RecordManager.getInstance().recordEvent("clickSendButtonOnEmailBindingView", userInfo.getUid());
                }
            }
        }
    }

}
