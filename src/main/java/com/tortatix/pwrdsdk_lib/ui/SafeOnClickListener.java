/*
 * Wraps a click handler so that onSafeClick runs only while the activity given at construction is
 * non-null and not finishing; otherwise the click is logged as an error and dropped.
 */
package com.tortatix.pwrdsdk_lib.ui;

import sdkcore.base.common.util.Logger;

import android.app.Activity;
import android.view.View;

/**
 * Activity 已结束时不再响应点击
 */
public abstract class SafeOnClickListener implements View.OnClickListener {
    public static final String TAG = "SafeOnClickListener--";
    private Activity mActivity;

    public SafeOnClickListener(Activity mActivity) {
        this.mActivity = mActivity;
    }

    @Override
    public void onClick(View v) {
        if (mActivity != null && !mActivity.isFinishing()) {
            onSafeClick(v);
        } else {
            Logger.error(TAG + "mActivity is finished..");
        }
    }

    public abstract void onSafeClick(View v);
}
