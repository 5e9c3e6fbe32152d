/*
 * Provides a reusable confirm-dialog screen. It inflates a fixed layout, finds the title, content,
 * confirm and cancel text views, fills the two buttons with localized default labels, and then
 * hands off to the subclass through setUpView. Subclasses may call setConfirm and the listener
 * setters only after onInitView has run, because the four view fields stay null until then.
 */
package com.wellevia.global.core.ui.base;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.utils.LogUtils;

/**
 * 创建描述: 通用的确认框Fragment抽象父类
 **/
public abstract class BaseConfirmFragment extends BaseLanguageFragment {

    /**
     * Confirm and cancel buttons plus the title and body text views. All four are null until
     * onInitView finds them in mRootView.
     */
    protected TextView mEnsureView;
    protected TextView mCancelView;
    protected TextView dialogContent;
    protected TextView dialogTitle;

    @Override
    protected String getLayoutId() {
        return "global_fragment_confirm_hint_view";
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        if (mRootView != null) {
            mEnsureView = (TextView) mRootView.findViewById(ResourceHelper.getId(getContext(), "global_confirm_hint_ensure"));
            mCancelView = (TextView) mRootView.findViewById(ResourceHelper.getId(getContext(), "global_confirm_hint_cancel"));
            dialogContent = (TextView) mRootView.findViewById(ResourceHelper.getId(getContext(), "global_confirm_title_content"));
            dialogTitle = (TextView) mRootView.findViewById(ResourceHelper.getId(getContext(), "global_confirm_title"));
            // The default labels are set before setUpView runs, so a subclass can still replace
            // them there, for example through setConfirm.
            staticResUpdate(mCancelView, "global_lib_cancel");
            staticResUpdate(mEnsureView, "global_lib_unbind_ensure");
            setUpView();
        } else {
            // Without a root view, none of the fields are assigned and setUpView is never called.
            LogUtils.error("error BaseConfirmFragment mRootView == null");
        }
    }

    protected void setConfirm(String title, String content, String textRight) {
        setUI(title, content, textRight, null);
    }

    protected void setCancelListener(View.OnClickListener listener) {
        mCancelView.setOnClickListener(listener);
    }

    protected void setConfirmListener(View.OnClickListener listener) {
        mEnsureView.setOnClickListener(listener);
    }

    /**
     * Title and content are always overwritten, even with null. An empty or null button text keeps
     * the default label from onInitView. setConfirm passes null for textLeft, so the cancel label
     * stays at its default.
     */
    private void setUI(String title, String content, String textRight, String textLeft) {
        dialogTitle.setText(title);
        dialogContent.setText(content);
        if (!TextUtils.isEmpty(textRight)) {
            mEnsureView.setText(textRight);
        }
        if (!TextUtils.isEmpty(textLeft)) {
            mCancelView.setText(textLeft);
        }
    }
    protected abstract void setUpView();
}
