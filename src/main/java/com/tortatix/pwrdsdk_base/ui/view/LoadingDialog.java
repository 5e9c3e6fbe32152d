/*
 * Shows a loading dialog whose theme, layout and progress bar are looked up by resource name at
 * runtime. show() runs window preparation calls around the platform show and then shows the
 * progress bar, while dismiss() stops it.
 */
package com.tortatix.pwrdsdk_base.ui.view;

import sdk.base.internal.res.ResourceUtil;
import sdk.base.internal.util.WindowUtil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

public class LoadingDialog extends Dialog {

    private Activity mContext;

    private ProgressBar mProgressBar;

    public LoadingDialog(Context context) {
        this(context, ResourceUtil.getStyleId(context, "style_load_dialog"));
    }

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        // The cast means the context must be an Activity; any other Context throws
        // ClassCastException here.
        mContext = (Activity) context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // mProgressBar is assigned only in onCreate, so it is still null for a dialog that was
        // never shown.
        if (mProgressBar != null) {
            mProgressBar.stop();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceUtil.getLayoutId(mContext, "base_load_dialog"));

        mProgressBar = findViewById(ResourceUtil.getId(mContext, "base_progress_bar"));
    }

    @Override
    public void show() {
        Window window = getWindow();
        WindowUtil.prepareBeforeShow(window);
        WindowUtil.adjustBeforeShow(window);
        // The first super.show() runs onCreate, which assigns mProgressBar, so the call below does
        // not meet a null field.
        super.show();
        mProgressBar.show();
        WindowUtil.restoreAfterShow(window);
    }

    public interface OnKeyCancelListener {
        void cancel(int keyCode);
    }
}
