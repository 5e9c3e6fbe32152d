/*
 * Confirms a migration-code login: it reads the uid and code passed from
 * FragmentMigrationCodeLogin and, when the user confirms, sends them through
 * AccountApi.inheritLogin and reports the outcome to the code-login listener. Success finishes the
 * page; failure leaves it open for a retry or a cancel.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.utils.ToastUtil2;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.UIObserver;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

public class FragmentMigrationCodeLoginEnsure extends BaseLanguageFragment {

    @ViewMapping(str_ID = "global_btn_migration_login_ensure", type = "id")
    private TextView mLoginBtn;

    @ViewMapping(str_ID = "global_migration_login_cancel", type = "id")
    private TextView mCancelBtn;


    /**
     * Filled from the arguments in onInitData and read only when the login button is pressed.
     */
    private String mCode;
    private String mUid;

    @Override
    protected String getLayoutId() {
        return "global_fragment_migration_login_ensure";
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    @Override
    protected void onInitView() {
        super.onInitView();
        initEvent();
    }

    @Override
    protected void onInitData() {
        // Without arguments, mUid and mCode stay null and are passed to inheritLogin unchanged.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mUid = bundle.getString(FragmentMigrationCodeLogin.UID);
            mCode = bundle.getString(FragmentMigrationCodeLogin.INHERIT_CODE);
        }
    }

    private void initEvent() {
        mCancelBtn.setOnClickListener(view -> {
            RecordManager.getInstance().recordMigrationCancelClick();
            // Cancel only returns to the previous page and, unlike the back paths on the entry
            // page, does not call the listener's onCancel.
            goBack();
        });
        mLoginBtn.setOnClickListener(view -> {
            RecordManager.getInstance().recordMigrationLoginEnsureClick();
            AccountApi.inheritLogin(mActivity, mUid, mCode, new UIObserver<LoginBean>(mActivity) {

                @Override
                protected void onSuccess(LoginBean result) {
                    // The listener receives the server's LoginBean before the page finishes.
                    if (SdkSessionManager.getInstance().getMCodeLoginListener() != null) {
                        SdkSessionManager.getInstance().getMCodeLoginListener().onSuccess(result);
                    }
                    finishSelf();

                }

                @Override
                protected void onError(int code, String errorMsg) {
                    // Error code -1 also shows a general warning toast; every error, -1 included,
                    // still goes to onFail.
                    if (code == -1) {
                        ToastUtil2.showErrorToast(ResourceHelper.getString(mActivity, "global_lib_warm_prompt_hint"));
                    }
                    if (SdkSessionManager.getInstance().getMCodeLoginListener() != null) {
                        SdkSessionManager.getInstance().getMCodeLoginListener().onFail(code, errorMsg);
                    }
                }

                @Override
                protected String setTag() {
                    return FragmentMigrationCodeLoginEnsure.this.toString();
                }
            });
        });
    }
}
