/*
 * Asks the user to confirm a migration-code login, then performs it. The uid and code arrive as
 * fragment arguments from FragmentMigrationCodeLogin and are read in onInitData. Confirming sends
 * them to AccountApi.loginByMigrationCode. On success the login result goes to the SdkManager
 * migration listener and the fragment finishes. On error the listener receives the code and
 * message and the fragment stays open. Cancel only records the click and goes back.
 */
package com.tortatix.pwrdsdk_lib.ui;

import sdk.common.base.res.ResourceUtil;
import sdk.common.base.utils.ToastUtil;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.core.SdkManager;
import com.tortatix.pwrdsdk_lib.moudle.record.RecordManager;
import com.tortatix.pwrdsdk_lib.net.AccountApi;
import com.tortatix.pwrdsdk_lib.net.http.callback.LoginCallback;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;

public class FragmentMigrationCodeLoginEnsure extends BaseLanguageFragment {
    @ViewMapping(str_ID = "global_btn_migration_login_ensure", type = "id")
    private Button mLoginBtn;

    @ViewMapping(str_ID = "global_migration_login_cancel", type = "id")
    private Button mCancelBtn;

    /**
     * Both stay null if no arguments were supplied, and are then passed to the API unchanged.
     */
    private String mUid;
    private String mCode;

    @Override
    protected String getLayoutId() {
        return "global_fragment_migration_login_ensure";
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    @Override
    protected void onInitData() {
        Bundle args = getArguments();
        if (args != null) {
            mUid = args.getString(FragmentMigrationCodeLogin.UID);
            mCode = args.getString(FragmentMigrationCodeLogin.INHERIT_CODE);
        }
    }

    @Override
    protected void onInitView() {
        initEvent();
    }

    private void initEvent() {
        mCancelBtn.setOnClickListener(this::onCancelClick);
        mLoginBtn.setOnClickListener(this::onEnsureClick);
    }

    private void onCancelClick(View view) {
        RecordManager.getInstance().recordMigrationCancelClick();
        // Cancel uses goBack rather than finishSelf and does not notify the migration listener.
        goBack();
    }

    private void onEnsureClick(View view) {
        RecordManager.getInstance().recordMigrationEnsureClick();
        AccountApi.loginByMigrationCode(mActivity, mUid, mCode, new LoginCallback<LoginBean>(mActivity) {
            @Override
            protected void onSuccess(LoginBean loginBean) {
                if (SdkManager.getInstance().getMigrationListener() != null) {
                    SdkManager.getInstance().getMigrationListener().onSuccess(loginBean);
                }
                finishSelf();
            }

            @Override
            protected void onError(int code, String errorMsg) {
                // Code -1 also shows a generic warning toast; every error code, including -1, is
                // still forwarded to the listener below.
                if (code == -1){
                    ToastUtil.showToast(ResourceUtil.getString(FragmentMigrationCodeLoginEnsure.this.mActivity, "global_lib_warm_prompt_hint"));
                }
                // The fragment is not finished on error, so the user can retry the confirmation or
                // cancel.
                if (SdkManager.getInstance().getMigrationListener() != null) {
                    SdkManager.getInstance().getMigrationListener().onFail(code, errorMsg);
                }
            }

            @Override
            protected String setTag() {
                return FragmentMigrationCodeLoginEnsure.this.toString();
            }
        });
    }

}
