/*
 * Click listener base that calls the subclass's onSafeClick only while the given activity is
 * non-null and not finishing.
 */
package com.wellevia.global.core.ui;

import android.app.Activity;
import android.view.View;

import com.wellevia.global.base.utils.LogUtils;

/**
 * Activity结束后忽略点击事件
 */
public abstract class SafeOnClickListener implements View.OnClickListener {

    public static final String TAG = "SafeOnClickListener--";
    private Activity mActivity;

    public SafeOnClickListener(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onClick(View v) {
        // A null or finishing activity only logs a warning, and the click is dropped.
        if (mActivity != null && !mActivity.isFinishing()) {
            onSafeClick(v);
        } else {
            LogUtils.warn(TAG + "mActivity is finished..");
        }
    }

    public abstract void onSafeClick(View v);
}
