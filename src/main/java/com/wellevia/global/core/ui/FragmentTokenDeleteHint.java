/*
 * Confirm dialog built on BaseConfirmFragment: setUpView fills the title, content and confirm
 * texts from string resources and wires the two buttons. Cancel goes back like the back key and
 * leaves the delete flag unset; confirm marks the previous page's bundle and returns it.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.core.ui.base.BaseConfirmFragment;

/**
 * Confirm dialog shown before a saved account is removed from the one-tap login list; the choice
 * goes back to FragmentLoginToken through its bundle.
 */
public class FragmentTokenDeleteHint extends BaseConfirmFragment {

    private static final String TAG = "---FragmentTokenDeleteHint---";

    @Override
    protected void onInitData() {

    }

    @Override
    protected void refreshViewForLanguageChanged(final Context context) {

    }

    @Override
    protected void setUpView() {
        setConfirm(ResourceHelper.getString(getActivity(), "global_lib_token_delete_title"),
                ResourceHelper.getString(getActivity(), "global_lib_token_delete_hint_content"),
                ResourceHelper.getString(getActivity(), "global_lib_token_delete_ensure"));

        setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back without BUNDLE_CONFIRM_DELETE, so no saved account is removed.
                onBackPressed();
            }
        });

        setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete();
            }
        });
    }

    private void confirmDelete() {
        // FragmentLoginToken reads confirm_delete when it is shown again and deletes the row it
        // remembered.
        Bundle data = getPreviousBundle();
        // The flag is added to the previous page's own bundle rather than a new one, so the rest
        // of that page's state travels back with it.
        data.putBoolean(FragmentLoginToken.BUNDLE_CONFIRM_DELETE, true);
        // goBack with data hands the changed bundle to the previous page.
        goBack(data);
    }
}
