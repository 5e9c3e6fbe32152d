/*
 * Collects a uid and a migration code and checks both locally; when both pass, they go to
 * FragmentMigrationCodeLoginEnsure in a bundle under UID and INHERIT_CODE, and that page does the
 * login. Both the system back press and the nav back button report onCancel to the code-login
 * listener, if one is registered, and finish the page.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.EmailValidator;
import com.wellevia.global.base.utils.ToastUtil2;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

public class FragmentMigrationCodeLogin extends BaseLanguageFragment {
    /**
     * Bundle keys that FragmentMigrationCodeLoginEnsure reads back, so renaming either breaks that
     * lookup.
     */
    public static final String INHERIT_CODE = "inherit_code";
    public static final String UID = "uid";


    @ViewMapping(str_ID = "global_nav_bar_migration_code", type = "id")
    private SdkHeadTitleView mTitleView;

    @ViewMapping(str_ID = "global_ed_uid", type = "id")
    private EditText mInputUid;

    @ViewMapping(str_ID = "global_ed_migration_code", type = "id")
    private EditText mInputMiragtionCode;

    @ViewMapping(str_ID = "global_btn_migration_login", type = "id")
    private Button mLogin;


    /**
     * 检查输入UID，不允许为空
     */
    private boolean checkUid(String uid) {
        // Besides being non-empty, the uid must pass EmailValidator.isValidUid and be at most 19
        // characters; a 20-character uid fails even if the validator accepts it.
        if (TextUtils.isEmpty(uid) || !EmailValidator.isValidUid(uid) || uid.length() > 19) {
            return false;
        }
        return true;
    }

    /**
     * 检查迁移码
     */
    private boolean checkInheritCode(String code) {
        // The code must pass EmailValidator.isValidInheritCode and be 4 to 8 characters long, so a
        // 3- or 9-character code is rejected.
        if (TextUtils.isEmpty(code) || !EmailValidator.isValidInheritCode(code) || code.length() < 4 || code.length() > 8) {
            return false;
        }
        return true;
    }


    @Override
    protected String getLayoutId() {
        return "global_fragment_migration_code_login";
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    @Override
    public void onBackPressed() {
        migCodeLoginCallbackCancelAndFinish();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        initHeadTitle();
        initAction();
        bindButtonEnable(mLogin, mInputUid, mInputMiragtionCode);
    }

    @Override
    protected void onInitData() {

    }

    private void initHeadTitle() {
        mTitleView.setTitleText(ResourceHelper.getString(mActivity, "global_lib_migration_code_login"));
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
        mLogin.setOnClickListener(view -> {
                    RecordManager.getInstance().recordMigrationLoginClick();

                    // Input is trimmed first, so surrounding spaces neither fail the checks nor
                    // reach the next page.
                    String uid = mInputUid.getText().toString().trim();
                    String code = mInputMiragtionCode.getText().toString().trim();
                    // Either check failing shows the same combined error toast, which does not say
                    // which field is wrong.
                    if (!checkUid(uid) || !checkInheritCode(code)) {
                        ToastUtil2.showToast(ResourceHelper.getString(mActivity, "global_lib_uid_or_migrate_code_error_hint"));
                        return;
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString(UID, uid);
                    bundle.putString(INHERIT_CODE, code);

                    switchFragment(FragmentMigrationCodeLoginEnsure.class, bundle);
                }

        );
    }

    /**
     * Shared exit for both back paths: the listener call is skipped when none is registered, but
     * the page finishes in either case.
     */
    private void migCodeLoginCallbackCancelAndFinish() {
        if (SdkSessionManager.getInstance().getMCodeLoginListener() != null) {
            SdkSessionManager.getInstance().getMCodeLoginListener().onCancel();
        }
        finishSelf();
    }
}
