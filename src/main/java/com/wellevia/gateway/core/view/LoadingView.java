/*
 * A Dialog whose whole content is a default ProgressBar.
 */
package com.wellevia.gateway.core.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

/**
 * A small modal spinner shown while a billing call runs; it cannot be cancelled by the user.
 */
public class LoadingView extends Dialog {

    public LoadingView(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        setCancelable(false);
        // getWindow can return null, so the transparent background is set only when a window
        // exists; it leaves the spinner visible without the dialog's frame.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
