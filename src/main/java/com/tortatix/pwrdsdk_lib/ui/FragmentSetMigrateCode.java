/*
 * Lets the signed-in user set a migration code for their account. onInitData takes a UserInfo
 * snapshot from SdkManager, and onInitView then shows its uid and prefills the input with any
 * existing code. A text watcher enables the save button only when the trimmed input passes
 * InputValidator.isValidCode and is 4 to 8 characters long. Saving flushes RecordManager and sends
 * the code, uid and token through AccountApi.createInheritCode. On success it shows a toast and
 * stores the returned code in SdkManager. Cancel, the header back arrow and system back all call
 * goBack with an empty Bundle.
 */
package com.tortatix.pwrdsdk_lib.ui;

import sdk.base.core.res.ResourceUtil;
import sdk.base.core.util.ColorUtil;
import sdk.base.core.util.InputValidator;
import sdk.base.core.util.Logger;
import sdk.base.core.util.ToastUtil;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.ui.view.SdkHeadTitleView;
import com.tortatix.pwrdsdk_lib.bean.InheritCode;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;
import com.tortatix.pwrdsdk_lib.core.SdkManager;
import com.tortatix.pwrdsdk_lib.moudle.record.RecordManager;
import com.tortatix.pwrdsdk_lib.net.AccountApi;
import com.tortatix.pwrdsdk_lib.net.observer.base.LoginCallback;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;

/**
 * 迁移码界面
 */
public class FragmentSetMigrateCode extends BaseLanguageFragment {

    public static final String TAG = "-FragmentSetMigrateCode-";

    @ViewMapping(str_ID = "global_account_migrate_cancel", type = "id")
    private Button mCancelBtn;

    @ViewMapping(str_ID = "global_account_migrate_header", type = "id")
    private SdkHeadTitleView mHeadTitleView;

    @ViewMapping(str_ID = "global_account_migrate_sure", type = "id")
    private Button mSaveBtn;

    @ViewMapping(str_ID = "global_account_migrate_uid_code", type = "id")
    private TextView mUidText;


    @ViewMapping(str_ID = "global_account_migrate_input", type = "id")
    private EditText mMigrateInput;
    /**
     * Read once in onInitData and used by initEvent and saveInheritCode. When it is null, the uid
     * stays blank, nothing is prefilled and saving sends no request.
     */
    private UserInfo mUserInfo;

    @Override
    protected void onInitData() {
        mUserInfo = SdkManager.getInstance().getUserInfo();
    }

    @Override
    protected void onInitView() {
        initHeader();
        initEvent();
    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_set_migrate_code";
    }


    private void onCancelClick(View v) {
        goBack(new Bundle());
    }

    private void onSaveClick(View v) {
        saveInheritCode();
    }

    /**
     * Both checks must pass. For example, "abc" keeps save disabled because it has 3 characters,
     * and a 9-character code does too, whatever the validator says.
     */
    private void changeSaveBtnStateByInput(@NonNull String input) {
        boolean isMigratePass = InputValidator.isValidCode(input);
        // The upper bound matters for a prefilled code: it is set before the LengthFilter is
        // installed, so a longer stored code appears in full and leaves save disabled.
        if (isMigratePass && input.length() >= 4 && input.length() <= 8) {
            showSaveBtnCanClickView();
        } else {
            showSaveBtnCannotClickView();

        }
    }

    private void initEvent() {
        mCancelBtn.setOnClickListener(v -> onCancelClick(v));

        // setOnClickListener makes a View clickable, so the setClickable(false) after it is what
        // keeps save disabled until the watcher enables it.
        mSaveBtn.setOnClickListener(v -> onSaveClick(v));

        //设置点击不可用
        mSaveBtn.setClickable(false);

        if (mUserInfo != null) {
            mUidText.setText(mUserInfo.getUid());
        }

        mMigrateInput.requestFocus();

        // Attached before the prefill below, so setText triggers afterTextChanged and the stored
        // code is validated at once.
        mMigrateInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    // Trimming means leading and trailing spaces do not count toward the 4 to 8
                    // length.
                    changeSaveBtnStateByInput(s.toString().trim());
                }
            }
        });

        // Prefill runs only when a non-empty code is stored. Otherwise the field starts empty and
        // save stays disabled.
        if (mUserInfo != null && !TextUtils.isEmpty(mUserInfo.getInheritCode())) {
            mMigrateInput.setText(mUserInfo.getInheritCode());
        }

        //设置输入框输入长度
        mMigrateInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
    }

    private void initHeader() {
        mHeadTitleView.setLeftVisibility(View.VISIBLE);
        mHeadTitleView.setTitleText(ResourceUtil.getString(mActivity, "global_lib_migrate_code_text"));
        mHeadTitleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavClose() {

            }

            @Override
            public void clickNavBack() {
                // The header back arrow behaves exactly like the cancel button.
                goBack(new Bundle());
            }
        });
    }

    /**
     * Save is only clickable when the input is valid, so the code sent here has normally passed
     * the length and validator checks. If the input text is null, an empty string is sent.
     */
    private void saveInheritCode() {
        // The flush runs before the request, even when there is no user info and no request is
        // sent.
        RecordManager.getInstance().flush();
        String code = "";
        if (mMigrateInput.getText() != null) {
            code = mMigrateInput.getText().toString().trim();
        }
        if (mUserInfo != null) {
            AccountApi.createInheritCode(mActivity, mUserInfo.getUid(), mUserInfo.getToken(), code, new LoginCallback<InheritCode>(mActivity) {
                @Override
                protected void onSuccess(InheritCode bean) {

                    Logger.debug("---UIObserver---   inheritCodeCreate onSuccess");
                    ToastUtil.show(ResourceUtil.getString(FragmentSetMigrateCode.this.mActivity, "global_lib_set_migrate_success_hint"));
                    if (bean != null) {
                        // A null bean still gets the success toast but stores nothing.
                        SdkManager.getInstance().setInheritCode(bean.getInheritCode());
                    }

                }

                @Override
                protected String setTag() {
                    return FragmentSetMigrateCode.this.toString();
                }

                @Override
                protected void onError(int code, String errorMsg) {
                    Logger.error("---UIObserver---   code : " + code + " errorMsg : " + errorMsg);

                    // In this handler only code -1 produces a toast; any other code is only
                    // logged.
                    if (code == -1) {
                        ToastUtil.show(ResourceUtil.getString(FragmentSetMigrateCode.this.mActivity, "global_lib_set_migrate_fail_hint"));
                    }

                }
            });
        }


    }


    @Override
    public void onBackPressed() {
        // System back matches cancel: an empty Bundle is returned.
        goBack(new Bundle());
    }


    @Override
    protected void refreshViewForLanguageChanged(Context newContext) {

    }


    /**
     * The clickable flag is what actually allows taps. The red background and white text only mark
     * the enabled state.
     */
    private void showSaveBtnCanClickView() {
        mSaveBtn.setClickable(true);
        mSaveBtn.setBackground(ColorUtil.getDrawable(mActivity,
                ResourceUtil.getDrawableId(mActivity, "global_lib_red_selector")));

        mSaveBtn.setTextColor(ColorUtil.getColor(mActivity,
                ResourceUtil.getColorId(mActivity, "global_lib_primary_white")));
    }

    /**
     * Disabled state: taps are ignored and the button is grey with the token color text.
     */
    private void showSaveBtnCannotClickView() {
        mSaveBtn.setClickable(false);
        mSaveBtn.setBackground(ColorUtil.getDrawable(mActivity,
                ResourceUtil.getDrawableId(mActivity, "global_lib_grey_stroke_bg")));

        mSaveBtn.setTextColor(ColorUtil.getColor(mActivity,
                ResourceUtil.getColorId(mActivity, "global_lib_token_bg_color")));
    }
}
