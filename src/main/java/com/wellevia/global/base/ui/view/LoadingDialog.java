/*
 * Shows a titleless progress dialog styled by the style_load_dialog resource. The content layout
 * and progress bar are looked up by name in onCreate, which Dialog runs during the first show, so
 * the progress bar exists by the time show starts it, and dismiss stops it again. The context
 * passed in must be an Activity, because the constructor casts it.
 */
package com.wellevia.global.base.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.utils.DebugUtils;

public class LoadingDialog extends Dialog {

    private Activity mContext;
    private ProgressBar mProgressBar;

    public LoadingDialog(Context context) {
        this(context, ResourceHelper.getStyle(context, "style_load_dialog"));
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = (Activity) context;
        // Requested in the constructor because a window feature must be set before onCreate adds
        // the content view.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public interface OnKeyCancelListener {
        public void cancel(int type);
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // mProgressBar is only set in onCreate, so it is null if the dialog was never shown.
        if (mProgressBar != null) {
            mProgressBar.hide();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(ResourceHelper.getLayout(mContext, "global_base_load_dialog"));
        mProgressBar = (ProgressBar) this.findViewById(ResourceHelper.getId(mContext, "base_progress_bar"));
    }

    @Override
    public void show() {
        final Window window = getWindow();
        // The window changes are wrapped in begin and end calls around super.show, and animation
        // is turned off before the window appears.
        DebugUtils.beginWindowChange(window);
        DebugUtils.disableWindowAnimation(window);
        super.show();
        mProgressBar.show();
        DebugUtils.endWindowChange(window);
    }
}
