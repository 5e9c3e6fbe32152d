/*
 * Takes a uid and a migration code typed by the user, checks both locally, and passes them to
 * FragmentMigrationCodeLoginEnsure in a Bundle under UID and INHERIT_CODE. No network call happens
 * here. The navigation back button and the device back key both tell the migration listener the
 * flow was cancelled and then close the fragment.
 */
package com.tortatix.pwrdsdk_lib.ui;

import sdk.common.base.res.ResourceUtil;
import sdk.common.base.utils.InputValidator;
import sdk.common.base.utils.ToastUtil;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.ui.view.SdkHeadTitleView;
import com.tortatix.pwrdsdk_lib.core.SdkManager;
import com.tortatix.pwrdsdk_lib.moudle.record.RecordManager;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;

public class FragmentMigrationCodeLogin extends BaseLanguageFragment {
    /**
     * Argument keys that FragmentMigrationCodeLoginEnsure reads back in onInitData.
     */
    public static final String UID = "uid";
    public static final String INHERIT_CODE = "inherit_code";

    @ViewMapping(str_ID = "global_nav_bar_migration_code", type = "id")
    private SdkHeadTitleView mTitleView;

    @ViewMapping(str_ID = "global_ed_uid", type = "id")
    private EditText mInputUid;

    @ViewMapping(str_ID = "global_ed_migration_code", type = "id")
    private EditText mInputMiragtionCode;

    @ViewMapping(str_ID = "global_btn_migration_login", type = "id")
    private Button mLogin;

    @Override
    protected String getLayoutId() {
        return "global_fragment_migration_code_login";
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {
        mTitleView.setTitleText(ResourceUtil.getString(mActivity, "global_lib_migration_code_login"));
    }

    @Override
    protected void onInitView() {
        initHeadTitle();
        initAction();
    }

    @Override
    protected void onInitData() {
    }

    private void initHeadTitle() {
        mTitleView.setTitleText(ResourceUtil.getString(mActivity, "global_lib_migration_code_login"));
        mTitleView.setLeftVisibility(View.VISIBLE);
        mTitleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                migCodeLoginCallbackCancelAndFinish();
            }

            @Override
            public void clickNavClose() {

            }
        });
    }

    private void initAction() {
        mLogin.setOnClickListener(this::onLoginClick);
    }

    private void migCodeLoginCallbackCancelAndFinish() {
        // The listener, if one is set, is notified before the fragment finishes.
        if (SdkManager.getInstance().getMigrationListener() != null) {
            SdkManager.getInstance().getMigrationListener().onCancel();
        }
        finishSelf();
    }

    private void onLoginClick(View view) {
        RecordManager.getInstance().recordMigrationLoginClick();
        // Both inputs are trimmed, so surrounding spaces do not count toward the length limits.
        String uid = mInputUid.getText().toString().trim();
        String migrationCode = mInputMiragtionCode.getText().toString().trim();
        // Both checks must pass; a single shared toast is shown on failure, without saying which
        // field was wrong.
        if (checkUid(uid) && checkInheritCode(migrationCode)) {
            Bundle bundle = new Bundle();
            bundle.putString(UID, uid);
            bundle.putString(INHERIT_CODE, migrationCode);
            switchFragment(FragmentMigrationCodeLoginEnsure.class, bundle);
        } else {
            ToastUtil.show(ResourceUtil.getString(mActivity, "global_lib_uid_or_migrate_code_error_hint"));
        }
    }

    private boolean checkUid(String uid) {
        // A uid must be non-empty, accepted by InputValidator.isValidUid, and at most 19
        // characters; a 20-character value is rejected even if otherwise valid.
        return !(TextUtils.isEmpty(uid) || !InputValidator.isValidUid(uid)) && (uid.length() <= 19);
    }

    private boolean checkInheritCode(String inheritCode) {
        // A code must be non-empty, accepted by InputValidator.isValidInheritCode, and 4 to 8
        // characters long; for example "abc" (3) and "abcdefghi" (9) are rejected.
        return !(TextUtils.isEmpty(inheritCode) || !InputValidator.isValidInheritCode(inheritCode)) && (inheritCode.length() >= 4) && (inheritCode.length() <= 8);
    }

    @Override
    public void onBackPressed() {
        // Overrides back without calling the base class, so back always goes through the cancel
        // callback and finishSelf.
        migCodeLoginCallbackCancelAndFinish();
    }
}
