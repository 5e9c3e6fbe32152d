/*
 * Lets the logged-in user set a migration (inherit) code for their account. The session user is
 * read in onInitData, shown by uid, and any existing code is prefilled in an input limited to 8
 * characters. Saving sends the trimmed input with the uid and token through
 * AccountApi.getInheritCode and, on success, stores the returned code in SdkSessionManager.
 * Cancel, the header back arrow and the system back all leave through goBack with an empty Bundle.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.base.utils.ToastUtil2;
import com.wellevia.global.core.bean.InheritCode;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.UIObserver;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

public class FragmentSetMigrateCode extends BaseLanguageFragment {
    public static final String TAG = "-FragmentSetMigrateCode-";
    @ViewMapping(str_ID = "global_account_migrate_header", type = "id")
    private SdkHeadTitleView mHeadTitleView;

    @ViewMapping(str_ID = "global_account_migrate_input", type = "id")
    private EditText mMigrateInput;

    @ViewMapping(str_ID = "global_account_migrate_cancel", type = "id")
    private Button mCancelBtn;

    @ViewMapping(str_ID = "global_account_migrate_sure", type = "id")
    private Button mSaveBtn;

    @ViewMapping(str_ID = "global_account_migrate_uid_code", type = "id")
    private TextView mUidText;

    /**
     * Session user captured in onInitData. It may be null, in which case no uid is shown and
     * saving sends no request.
     */
    private UserInfo mUserInfo;

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_set_migrate_code";
    }

    @Override
    protected void onInitData() {
        mUserInfo = SdkSessionManager.getInstance().getUserInfo();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        // Static labels are looked up on the activity by resource name and filled with localized
        // strings.
        TextView textView = mActivity.findViewById(ResourceHelper.getId(mActivity, "global_account_migrate_hint"));
        staticResUpdate(textView, "global_lib_set_migrate_code_hint_text");
        textView = mActivity.findViewById(ResourceHelper.getId(mActivity, "global_account_migrate_uid_text"));
        staticResUpdate(textView, "global_lib_uid_default_text");
        textView = mActivity.findViewById(ResourceHelper.getId(mActivity, "global_account_migrate_text"));
        staticResUpdate(textView, "global_lib_migrate_code_text");
        staticResUpdate(mCancelBtn, "global_lib_cancel");
        staticResUpdate(mSaveBtn, "global_lib_save");
        staticResUpdate(mMigrateInput, "global_lib_input_migration_code_hint", true);

        initHeader();
        initEvent();
        // Called after initEvent, by which point the input may already hold a prefilled code.
        bindButtonEnable(mSaveBtn, mMigrateInput);
    }

    private void initEvent() {
        mCancelBtn.setOnClickListener(v -> goBack(new Bundle()));

        mSaveBtn.setOnClickListener(v -> saveInheritCode());
        // The save button starts not clickable; bindButtonEnable then runs afterwards with this
        // button and the input.
        mSaveBtn.setClickable(false);
        if (mUserInfo != null) {
            mUidText.setText(mUserInfo.getUid());
        }

        mMigrateInput.requestFocus();
        // Prefills the code the account already has, if any.
        if (mUserInfo != null && !TextUtils.isEmpty(mUserInfo.getInheritCode())) {
            mMigrateInput.setText(mUserInfo.getInheritCode());
        }
        // The 8-character limit is installed after the prefill, so it constrains later edits
        // rather than the text set just above.
        mMigrateInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
    }

    private void initHeader() {
        mHeadTitleView.setLeftVisibility(View.VISIBLE);
        mHeadTitleView.setTitleText(ResourceHelper.getString(mActivity, "global_lib_migrate_code_text"));
        mHeadTitleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavClose() {
            }

            @Override
            public void clickNavBack() {
                // The back arrow leaves with an empty bundle, the same as cancel and the system
                // back.
                goBack(new Bundle());
            }
        });
    }

    private void saveInheritCode() {
        // The save click is recorded before the user check, so it is logged even when no request
        // is sent.
        RecordManager.getInstance().recordMigrateCodeSave();
        String code = "";
        // A null text yields an empty code; otherwise surrounding whitespace is trimmed before
        // sending.
        if (mMigrateInput.getText() != null) {
            code = mMigrateInput.getText().toString().trim();
        }
        if (this.mUserInfo != null) {
            AccountApi.getInheritCode(mActivity, mUserInfo.getUid(), mUserInfo.getToken(), code, new UIObserver<InheritCode>(mActivity) {
                @Override
                protected String setTag() {
                    return FragmentSetMigrateCode.this.toString();
                }

                @Override
                protected void onSuccess(InheritCode inheritCode) {
                    LogUtils.debug("---UIObserver---   inheritCodeCreate onSuccess");
                    ToastUtil2.show(ResourceHelper.getString(FragmentSetMigrateCode.this.mActivity, "global_lib_set_migrate_success_hint"));
                    // The session code is updated only when the response body is present; the
                    // success toast shows either way.
                    if (inheritCode != null) {
                        SdkSessionManager.getInstance().setInheritCode(inheritCode.getInheritCode());
                    }
                }

                @Override
                protected void onError(int code, String errorMsg) {
                    LogUtils.error("---UIObserver---   code : " + code + " errorMsg : " + errorMsg);
                    // Only code -1 shows the failure toast; other codes are just logged.
                    if (code == -1) {
                        ToastUtil2.show(ResourceHelper.getString(FragmentSetMigrateCode.this.mActivity, "global_lib_set_migrate_fail_hint"));
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        goBack(new Bundle());
    }
}
