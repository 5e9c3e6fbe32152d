/*
 * Warns the user before continuing without binding the account, with options to skip or to go to
 * the bind screen. onInitData reads the login bean and a hint type from the arguments. onInitView
 * sets the labels and, for type 2, hides the don't-remind option and turns skip into logout. Skip
 * completes the login for type 1 or switches account for type 2, then finishes the activity; go
 * passes the bean on to FragmentAccountBind.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.utils.PreferenceUtil;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.platform.LoginFlowHelper;
import com.wellevia.global.core.platform.core.UiPlatform;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

/**
 * 绑定的提示
 */
public class FragmentBindHint extends BaseLanguageFragment {

    private static final String TAG = "---FragmentBindHint---";

    @ViewMapping(str_ID = "global_bind_title", type = "id")
    TextView mTitle;

    @ViewMapping(str_ID = "global_bind_hint_txt", type = "id")
    TextView mViewHint;

    @ViewMapping(str_ID = "dnt_remind_again", type = "id")
    TextView mDntRemindViewHint;

    @ViewMapping(str_ID = "global_bind_hint_check", type = "id")
    CheckBox mGlobalBindHintCheck;

    @ViewMapping(str_ID = "global_bind_hint_not", type = "id")
    TextView mGlobalBindHintNot;

    @ViewMapping(str_ID = "global_bind_hint_go", type = "id")
    TextView mGlobalBindHintGo;

    private LoginBean mLoginBean;

    public static final String BIND_HINT_LOGINBEAN = "bind_hint_loginbean";
    public static final String BIND_HINT_TYPE = "bind_hint_type";

    /**
     * bindHintType,1（默认）：跳过时完成登录
     * 2：跳过按钮变为登出
     */
    private int bindHintType;

    @Override
    protected String getLayoutId() {
        return "global_fragment_bind_hint_view";
    }

    @Override
    protected void onInitData() {
        // A missing type key falls back to 1. With no arguments at all, bindHintType stays 0 and
        // mLoginBean stays null, so skip neither completes login nor switches account and only
        // finishes the activity.
        if (getArguments() != null) {
            mLoginBean = getArguments().getParcelable(BIND_HINT_LOGINBEAN);
            bindHintType = getArguments().getInt(BIND_HINT_TYPE, 1);
        }
    }

    @Override
    protected void onInitView() {
        super.onInitView();

        initOnClickAction();
        staticResUpdate(mTitle, "global_lib_dialog_important_title");
        staticResUpdate(mViewHint, "global_lib_bind_hint_title");
        staticResUpdate(mDntRemindViewHint, "global_lib_bind_hint_check_text");
        staticResUpdate(mGlobalBindHintNot, "global_lib_bind_hint_not");
        staticResUpdate(mGlobalBindHintGo, "global_lib_bind_hint_go");

        // Runs after the labels are set, so the logout text is the last text written to the skip
        // button.
        if (bindHintType == 2) {
            mDntRemindViewHint.setVisibility(View.GONE);
            mGlobalBindHintCheck.setVisibility(View.GONE);
            mGlobalBindHintNot.setText(ResourceHelper.getString(mActivity,"global_lib_logout"));
        }
    }

    /**
     * Empty, so a back press is ignored and the user must choose skip or go.
     */
    @Override
    public void onBackPressed(){

    }

    private void initOnClickAction() {
        mGlobalBindHintNot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bindHintType == 1) {
                    // Without a bean there is nothing to complete, so type 1 then only finishes
                    // the activity.
                    if (mLoginBean != null) {
                        LoginFlowHelper.completeLogin(mActivity, mLoginBean);
                    }
                } else if (bindHintType == 2) {
                    UiPlatform.switchAccount(mActivity);
                }
                finishActivity();
            }
        });

        mGlobalBindHintGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The bind screen receives from_open_login set to true along with the same login
                // bean.
                bundle.putBoolean("from_open_login", true);
                bundle.putParcelable(BIND_HINT_LOGINBEAN, mLoginBean);
                switchFragment(FragmentAccountBind.class, bundle);
            }
        });

        mGlobalBindHintCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stores the inverse of the box: ticking "don't remind again" saves false for
                // showing the bind hint, and unticking saves true.
                PreferenceUtil.put(mActivity, "preference_param_show_bind_hint", !isChecked);
            }
        });
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }
}
