/*
 * Shown for an account waiting to be deleted: the user either recovers it with a ticket login or
 * deletes it at once. onInitData reads the bean to recover and whether the page was opened from
 * UI, and that flag decides if toasts are shown and how back works. A successful recovery goes on
 * to the guardian check. Deletion, failure and back outside UI all report a login cancel to the
 * session's login callback and close the page.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.base.utils.ToastUtil2;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.GameObserver;
import com.wellevia.global.core.platform.LoginFlowHelper;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

/**
 * 恢复账号UI界面
 */
public class FragmentAccountRecovery extends BaseLanguageFragment {

    public final static String TAG = "FragmentAccountRecoveryUI";
    /**
     * Argument keys the caller must set; the bean key is required because setViews reads the bean
     * without a null check.
     */
    public final static String RECOVERY_ACCOUNT_FROM_UI = "recovery_account_from_ui"; // 确定账号是否是UI恢复
    public final static String RECOVERY_ACCOUNT_LOGIN_DATA = "recovery_account_login_data"; // 需要恢复的LoginBean

    @ViewMapping(str_ID = "global_account_recovery_hint", type = "id")
    private TextView mHintText;
    @ViewMapping(str_ID = "global_account_delete_now", type = "id")
    private TextView mDelBtn;
    @ViewMapping(str_ID = "global_account_recovery_go", type = "id")
    private TextView mRecoveryBtn;
    /**
     * Static, so it is shared by every instance, and the last onInitData call replaces it.
     */
    private static LoginBean mLoginData;
    @ViewMapping(str_ID = "global_recovery_title", type = "id")
    private TextView mRecoveryTitle;
    /**
     * False unless the caller set it; when false, toasts are skipped and back counts as a
     * cancelled login.
     */
    private boolean mIsFromUI;

    @Override
    protected String getLayoutId() {
        return "global_fragment_account_recovery_view";
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    @Override
    protected void onInitData() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            mIsFromUI = bundle.getBoolean(RECOVERY_ACCOUNT_FROM_UI, false);
            mLoginData = bundle.getParcelable(RECOVERY_ACCOUNT_LOGIN_DATA);
        }
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        setViews();
    }

    private void setViews() {
        // 如果无恢复日期信息，展示为空
        mHintText.setText(null == mLoginData.getRecoverExpireMessage() ? "" : mLoginData.getRecoverExpireMessage());
        mDelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteAccountRightNow();
                RecordManager.getInstance().reportDeleteClick();
            }
        });
        mRecoveryBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                recoveryAccount();
                RecordManager.getInstance().reportRecoveryClick();
            }
        });
        // Title and button texts come from string resources looked up by name.
        staticResUpdate(mRecoveryTitle, "global_lib_dialog_important_title");
        staticResUpdate(mDelBtn, "global_lib_account_delete_now");
        staticResUpdate(mRecoveryBtn, "global_lib_account_recovery");
    }

    // 恢复账号
    private void recoveryAccount() {
        // Recovery is a ticket login that uses the uid, token and ticket from the stored bean.
        AccountApi.loginByTicket(mActivity, mLoginData.getUid(), mLoginData.getToken(), mLoginData.getTicket(), new GameObserver<LoginBean>(mActivity) {

            @Override
            protected void onSuccess(LoginBean loginBean) {
                processRecoverySuccess(loginBean);
            }

            @Override
            protected String setTag() {
                return getCurrentFragmentTag();
            }

            @Override
            protected void onError(int code, String errorMessage) {
                LogUtils.warn("---GameObserver---recoveryAccount error : " + code + " : " + errorMessage);
                processRecoveryFail(code, errorMessage);
            }
        });
    }

    private void processRecoveryFail(int code, String errorMessage) {
        // Any recovery error, whatever its code, ends the login attempt as cancelled and closes
        // the page.
        if (mIsFromUI) {
            ToastUtil2.show(ResourceHelper.getStringByName(mActivity, "global_lib_recovery_fail"));
        }
        if (SdkSessionManager.getInstance().getLoginCallback() != null) {
            SdkSessionManager.getInstance().getLoginCallback().onLoginCancel();
        }
        finishSelf();
    }

    private void processRecoverySuccess(LoginBean loginBean) {
        if (mIsFromUI) {
            ToastUtil2.show(ResourceHelper.getStringByName(mActivity, "global_lib_recovery_success"));
        }
        // On success the page stays open and passes this fragment to the guardian check, which
        // carries the login on from there.
        LoginFlowHelper.checkGuardianBlock(mActivity, this, loginBean, loginBean.getLoginType());
    }

    // 立即删除账号
    private void deleteAccountRightNow() {
        // Uses the ticket check request; any success is treated as the account having been
        // deleted.
        AccountApi.checkLoginTicket(mActivity, mLoginData.getUid(), mLoginData.getToken(), mLoginData.getTicket(), new GameObserver<Object>(mActivity) {

            @Override
            protected void onSuccess(Object object) {
                processDeleteRightNowSuccess();
            }

            @Override
            protected String setTag() {
                return FragmentAccountRecovery.this.toString();
            }

            @Override
            protected void onError(int code, String errorMessage) {
                processDeleteRightNowFail(code, errorMessage);
            }
        });
    }

    private void processDeleteRightNowFail(int code, String errorMessage) {
        if (mIsFromUI) {
            ToastUtil2.show(ResourceHelper.getStringByName(mActivity, "global_lib_account_delete_fail"));
        }
        if (SdkSessionManager.getInstance().getLoginCallback() != null) {
            SdkSessionManager.getInstance().getLoginCallback().onLoginCancel();
        }
        finishSelf();
    }

    /**
     * Even a successful deletion ends with onLoginCancel, because no user is logged in afterwards.
     */
    private void processDeleteRightNowSuccess() {
        if (mIsFromUI) {
            ToastUtil2.show(ResourceHelper.getStringByName(mActivity, "global_lib_account_delete_success"));
        }
        if (SdkSessionManager.getInstance().getLoginCallback() != null) {
            SdkSessionManager.getInstance().getLoginCallback().onLoginCancel();
        }
        finishSelf();
    }

    private String getCurrentFragmentTag() {
        return FragmentAccountRecovery.this.toString();
    }

    @Override
    public void onBackPressed() {
        // Opened from UI, back uses the base behaviour; otherwise it cancels the pending login and
        // closes the page.
        if (mIsFromUI) {
            super.onBackPressed();
        } else {
            if (SdkSessionManager.getInstance().getLoginCallback() != null) {
                SdkSessionManager.getInstance().getLoginCallback().onLoginCancel();
            }
            finishSelf();
        }
    }

}
