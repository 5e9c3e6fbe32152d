/*
 * A single static helper that sets whether a view is enabled, so screens can switch controls on
 * and off through one call.
 */
package com.wellevia.global.core.utils;

import android.content.Context;
import android.view.View;

/**
 * View helpers of the older phone screens.
 */
public class ViewUtils {

    /**
     * Enables or disables a button, e.g. the send-code button while its countdown runs. The
     * context is not used.
     */
    public static void setEnabled(Context context, View view, boolean enabled) {
        view.setEnabled(enabled);
    }
}
