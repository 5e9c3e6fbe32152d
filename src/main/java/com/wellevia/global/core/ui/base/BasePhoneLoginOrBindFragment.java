/*
 * A base screen that verifies a phone number or an email address, either to log in or to bind.
 * onInitData reads the previous bundle to pick the mode: email when "phone_email" is non-empty
 * (verifyType 8), else phone when number and country code are both present (7), else it goes back.
 * Subclasses send their requests with LoginObserver. It records a result only in login mode when
 * the session holds no login info, then hands the outcome to the session's native login listener.
 * recordClickSure and setTitleView branch on the same mIsLogin and verifyType pair.
 */
package com.wellevia.global.core.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.ToastUtil2;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.observer.base.UIObserver;

public abstract class BasePhoneLoginOrBindFragment extends BaseLoginFragment {
    /**
     * True for login, false for bind; it defaults to true when the bundle has no
     * "fragment_phone_is_login" key.
     */
    protected boolean mIsLogin;

    /**
     * Both this and phoneNumber must be non-empty for phone mode to be chosen.
     */
    protected String countryCode;
    protected String phoneNumber;

    /**
     * 邮箱可选
     */
    protected String emailAccount;
    /**
     * 验证类型
     */
    protected int verifyType;

    /**
     * Notifies the native listener only if one is set, but finishes the fragment either way.
     */
    protected void callSuccess(LoginBean loginBean) {
        if (SdkSessionManager.getInstance().getNativeLoginListener() != null) {
            SdkSessionManager.getInstance().getNativeLoginListener().onSuccess(loginBean);
        }

        finishSelf();
    }

    @Override
    protected void onInitData() {
        Bundle bundle = getPreviousBundle();
        mIsLogin = bundle.getBoolean("fragment_phone_is_login", true);
        phoneNumber = bundle.getString("phone_number");
        countryCode = bundle.getString("country_code");

        // 邮箱模式
        emailAccount = bundle.getString("phone_email");
        // Email is checked first, so it wins when an email and a phone number are both supplied.
        if (!TextUtils.isEmpty(emailAccount)) {
            // 设置邮箱验证登录这个类型
            verifyType = 8;
            LogUtils.info(TAG + "email mode email=" + emailAccount);
        }
        // 手机模式
        else if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(countryCode)) {
            // 设置手机登录验证这个类型
            verifyType = 7;
            LogUtils.info(TAG + "phone mode phoneNumber = " + phoneNumber + " countryCode=" + countryCode);
        }
        // 信息出现问题，关闭页面.
        else {
            LogUtils.warn(TAG + " phoneNumber = " + phoneNumber + " countryCode=" + countryCode + " email=" + emailAccount);
            // verifyType is not assigned on this path, so later checks against 8 fall into the
            // phone branches.
            goBack(getPreviousBundle());
        }
    }

    /**
     * 用于手机和邮箱的请求回调
     */
    public class LoginObserver extends UIObserver<LoginBean> {

        public LoginObserver(Context context) {
            super(context);
        }

        @Override
        protected void onError(int code, String msg) {
            LogUtils.warn("verifyType=" + verifyType + "FragmentPhoneVerifyCode login or bind error: code:" + code + "  errorMsg:" + msg);
            if (code == -1) {
                ToastUtil2.show(ResourceHelper.getString(mActivity, "global_lib_warm_prompt_hint"));
            }
            // A failure is recorded only in login mode with no existing login info, under "Email"
            // when verifyType is 8 and "Phone" otherwise.
            if (mIsLogin && SdkSessionManager.getInstance().getLoginInfo() == null) {
                RecordManager.getInstance().recordFailure(verifyType == 8 ? "Email" : "Phone", "user", code + ":" + msg);
            }
            // Like callSuccess, this null-checks the native listener.
            if (SdkSessionManager.getInstance().getNativeLoginListener() != null) {
                SdkSessionManager.getInstance().getNativeLoginListener().onLoginFail(new Throwable(msg));
            }
        }

        @Override
        protected String setTag() {
            return BasePhoneLoginOrBindFragment.this.toString();
        }

        @Override
        protected void onSuccess(LoginBean loginBean) {
            // A success is recorded only if, in addition, getClientDeleted() is not 1.
            if (mIsLogin && loginBean.getClientDeleted() != 1 && SdkSessionManager.getInstance().getLoginInfo() == null) {
                RecordManager.getInstance().recordSuccess(verifyType == 8 ? "Email" :
                        "Phone", loginBean.getUid(), "user");
            }
            // callSuccess runs on every success, in login or bind mode and whether or not it was
            // recorded.
            callSuccess(loginBean);
        }
    }

    protected void recordClickSure() {
        if (mIsLogin) {
            if (verifyType == 8) {
                RecordManager.getInstance().recordClickButton("clickLoginButtonOnEmailLoginView", (String) null);
            } else {
                RecordManager.getInstance().recordClickLoginView();
            }
        } else {
            // In bind mode the email click is recorded only when user info exists, because its uid
            // is sent with the event.
            if (verifyType == 8) {
                UserInfo info = SdkSessionManager.getInstance().getUserInfo();
                if (info != null) {
                    RecordManager.getInstance().recordClickButton("clickLoginButtonOnEmailBindingView", info.getUid());
                }
            } else {
                RecordManager.getInstance().recordClickLogin();
            }
        }
    }

    protected void setTitleView(SdkHeadTitleView headTitleView) {
        if (mIsLogin) {
            headTitleView.setTitleText(ResourceHelper.getString(mActivity, verifyType == 8 ? "global_lib_email_login" : "global_lib_phone_pwd_login"));
        } else {
            headTitleView.setTitleText(ResourceHelper.getString(mActivity, verifyType == 8 ? "global_lib_email_bind" : "global_lib_phone_bind"));
        }
        headTitleView.setLeftVisibility(View.VISIBLE);
        // Back returns with the previous bundle; close is left empty, so tapping it has no effect.
        headTitleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                goBack(getPreviousBundle());
            }

            @Override
            public void clickNavClose() {

            }
        });
    }
}
