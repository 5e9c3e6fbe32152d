/*
 * Shows the e-mail of the signed-in user's linked account entry of type 24 and offers two actions,
 * each of which first fetches an access token. onInitData takes the username and third-party
 * e-mail from the first type-24 entry in the session's user info, and leaves the page if there is
 * no user info or the e-mail is empty. Each button calls requestApjToken with its own mode. If a
 * token comes back, the flow goes straight to FragmentAPJVerifyCode. Otherwise it goes to
 * FragmentAPJLoginVerify so the user signs in first. Both targets receive the same keys in the
 * previous bundle.
 */
package com.wellevia.global.core.ui.apj;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.base.utils.StringUtils;
import com.wellevia.global.base.utils.ToastUtil2;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.bean.apj.ApjTokenResultBean;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.UIObserver;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

import java.util.List;

public class FragmentAPJSettings extends BaseLanguageFragment {

    private static final String TAG = "--FragmentAPJSettings--";
    /**
     * Username of the type-24 entry; it is only displayed here and passed on under
     * "apj_user_email".
     */
    String userEmail;

    /**
     * Third-party e-mail of the type-24 entry, turned to "" when null; the page closes if it stays
     * empty.
     */
    String email;

    @ViewMapping(type = "id", str_ID = "global_nav_bar_apj_settings_main")
    SdkHeadTitleView mGlobalNavBarMainApj;

    @ViewMapping(type = "id", str_ID = "global_txt_apj_login_email")
    TextView mGlobalEmail;


    @ViewMapping(type = "id", str_ID = "global_apj_btn_reset_email")
    Button mGlobalBtnResetEmail;

    @ViewMapping(type = "id", str_ID = "global_apj_btn_reset_pwd")
    Button mGlobalBtnResetPwd;

    @Override
    protected void onInitView() {
        super.onInitView();
        mGlobalEmail.setText(String.format(ResourceHelper.getString(mActivity, "global_lib_apj_settings_email"), userEmail));

        mGlobalNavBarMainApj.setTitleText(ResourceHelper.getString(mActivity, "global_lib_center_apj_setting_txt"));
        mGlobalNavBarMainApj.setLeftVisibility(View.VISIBLE);
        initOnClickAction();
    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_apj_settings";
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    @Override
    protected void onInitData() {
        UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();
        if (userInfo == null) {
            LogUtils.warn(TAG + " user info is empty");
            goBack();
            return;
        }
        // Only the first entry of type 24 is used because of the break. Each entry's type must be
        // a decimal integer string, since parseInt throws on anything else.
        List<UserInfo.ThirdUser> thirdUsers = userInfo.getThirdUsers();
        for (UserInfo.ThirdUser thirdUser : thirdUsers) {
            int thirdType = Integer.parseInt(thirdUser.getThirdType());
            // 24 为 APJ 账号类型
            if (thirdType == 24) {
                userEmail = thirdUser.getUsername();
                email = StringUtils.nullToEmpty(thirdUser.getThirdEmail());
                LogUtils.debug(TAG + " userEmail = " + userEmail + " email=" + email);
                break;
            }
        }
        // This covers both a missing type-24 entry, where email is still null, and a matching
        // entry with no e-mail, where null became "" and still counts as empty.
        if (TextUtils.isEmpty(email)) {
            LogUtils.warn(TAG + " login email is empty");
            goBack();
        }
    }

    /**
     * @desc 初始化每个View的触摸事件
     */
    private void initOnClickAction() {
        mGlobalBtnResetEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The e-mail reset button passes mode 4.
                requestApjToken(4);
            }
        });
        mGlobalBtnResetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mode 6 is the value FragmentAPJSubmit handles as a password reset.
                requestApjToken(6);
            }
        });
        mGlobalNavBarMainApj.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                goBack();
            }

            @Override
            public void clickNavClose() {

            }
        });
    }


    /**
     * The request uses the session token and uid; it relies on user info being present, which
     * onInitData checked before any button could be tapped.
     */
    private void requestApjToken(int verifyMode) {
        // request token
        UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();
        AccountApi.getApjToken(mActivity, userInfo.getToken(), userInfo.getUid(), new UIObserver<ApjTokenResultBean>(mActivity) {
            @Override
            protected void onError(int code, String msg) {
                // Only code -1 produces a toast; other error codes end silently.
                if (code == -1) {
                    ToastUtil2.show(ResourceHelper.getString(mActivity, "global_lib_phone_sms_send_error"));
                }
            }

            @Override
            protected String setTag() {
                return FragmentAPJSettings.this.toString();
            }

            @Override
            protected void onSuccess(ApjTokenResultBean apjTokenResultBean) {
                // 如果token不存在，重新走验证流程
                if (apjTokenResultBean == null || TextUtils.isEmpty(apjTokenResultBean.getApjAccessToken())) {
                    goLoginVerify(verifyMode);
                    return;
                }
                String apjToken = StringUtils.nullToEmpty(apjTokenResultBean.getApjAccessToken());
                goVerify(verifyMode, apjToken);
            }
        });

    }

    /**
     * The keys written here are the ones FragmentAPJLoginVerify reads in onInitData, plus a
     * phone-login flag set to false.
     */
    private void goLoginVerify(int verifyMode) {
        Bundle bundle = getPreviousBundle();
        bundle.putString("apj_user_email", userEmail);
        bundle.putInt("apj_verify_mode", verifyMode);
        bundle.putString("apj_email", email);
        bundle.putBoolean("fragment_phone_is_login", false);
        switchFragment(FragmentAPJLoginVerify.class, bundle);
    }

    /**
     * Same keys as goLoginVerify plus "apj_token", so the password re-entry step is skipped.
     */
    private void goVerify(int verifyMode, String accessToken) {
        Bundle bundle = getPreviousBundle();
        bundle.putString("apj_user_email", userEmail);
        bundle.putString("apj_email", email);
        bundle.putString("apj_token", accessToken);
        bundle.putInt("apj_verify_mode", verifyMode);
        bundle.putBoolean("fragment_phone_is_login", false);
        switchFragment(FragmentAPJVerifyCode.class, bundle);
    }


}
