/*
 * Asks for an email address, typed twice, to bind to the account in the LoginBean passed in the
 * arguments, and completes that login once the bind succeeds. Confirm checks that the two fields
 * match and that the address passes EmailValidator. It then calls AccountApi.bindEmailAccount with
 * the bean's uid and token and the encoded address. On success the same bean goes to
 * LoginFlowHelper.completeLogin and the activity finishes. Cancel skips binding and hands control
 * to LoginFlowHelper.checkSavedAccounts.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.EmailValidator;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.base.utils.StringUtils;
import com.wellevia.global.base.utils.ToastUtil2;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.UIObserver;
import com.wellevia.global.core.platform.LoginFlowHelper;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

/**
 * 更新邮箱
 */
public class FragmentUpdateInfo extends BaseLanguageFragment {
    private static final String TAG = "---FragmentUpdateInfo---";

    public static final String UPDATE_INFO_LOGIN_DATA = "update_login_data";

    @ViewMapping(str_ID = "global_nav_bar_update_info", type = "id")
    SdkHeadTitleView mTitleView;
    @ViewMapping(str_ID = "global_edit_email", type = "id")
    EditText mEmail;
    @ViewMapping(str_ID = "global_edit_email_confirm", type = "id")
    EditText mEmailConfirm;
    @ViewMapping(str_ID = "global_cancel", type = "id")
    Button mCancel;
    @ViewMapping(str_ID = "global_confirm", type = "id")
    Button mConfirm;

    /**
     * Set only from the arguments in onInitData. Confirm reads its uid and token, so the fragment
     * relies on being opened with UPDATE_INFO_LOGIN_DATA.
     */
    private LoginBean mLoginBean;

    @Override
    protected String getLayoutId() {
        return "global_fragment_update_info";
    }

    @Override
    protected void onInitData() {
        if (getArguments() != null) {
            mLoginBean = getArguments().getParcelable(UPDATE_INFO_LOGIN_DATA);
        }
    }

    @Override
    protected void refreshViewForLanguageChanged(final Context context) {

    }

    @Override
    protected void onInitView() {
        super.onInitView();

        mTitleView.setTitleText(ResourceHelper.getString(mActivity, "global_lib_update_email_title"));
        bindButtonEnable(mConfirm, mEmail, mEmailConfirm); // 邮箱输入框控制后提交按钮变灰
        initOnClickAction();
    }

    /**
     * Empty override, so a back press reaching this fragment does nothing here. The screen is left
     * through confirm or cancel.
     */
    @Override
    public void onBackPressed() {
    }

    private void initOnClickAction() {
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String email1 = mEmail.getText().toString();
                String email2 = mEmailConfirm.getText().toString();
                if (!email1.equals(email2)) {
                    ToastUtil2.show(ResourceHelper.getString(mActivity, "global_lib_email_not_match_hint"));
                    return;
                }
                if (!EmailValidator.isValid(email1)) {
                    ToastUtil2.show(ResourceHelper.getString(mActivity, "global_lib_email_error_hint"));
                    return;
                }
                String uid = mLoginBean.getUid();
                String token = mLoginBean.getToken();
                // Only the first field is sent, encoded by StringUtils.encode, because both fields
                // are already known to be equal.
                AccountApi.bindEmailAccount(mActivity, uid, token, StringUtils.encode(email1), new UIObserver<Object>(mActivity) {

                    @Override
                    protected String setTag() {
                        // This observer's tag is the activity's toString(), not the fragment's.
                        return mActivity.toString();
                    }

                    @Override
                    protected void onError(int errorCode, String errorMsg) {
                        LogUtils.error("---FragmentAgreementRegister---code : " + errorCode + " errorMsg : " + errorMsg);
                        // Every error code shows the same network hint and keeps the screen open,
                        // so the user can retry.
                        ToastUtil2.show(ResourceHelper.getString(mActivity, "global_lib_net_error_hint"));
                    }

                    @Override
                    protected void onSuccess(Object result) {
                        // The login is completed only after the email is bound, using the bean
                        // received in the arguments.
                        LoginFlowHelper.completeLogin(mActivity, mLoginBean);
                        finishActivity();
                    }
                });
            }
        });

        // SafeOnClickListener drops this cancel click if the activity is already finishing.
        mCancel.setOnClickListener(new SafeOnClickListener(mActivity) {
            @Override
            public void onSafeClick(View view) {
                LoginFlowHelper.checkSavedAccounts(mActivity, FragmentUpdateInfo.this);
            }
        });
    }
}
