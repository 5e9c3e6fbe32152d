package com.wellevia.global.core.utils;

import android.content.Context;
import android.view.View;

/**
 * View helpers of the older phone screens (their member names come from an obfuscated build).
 */
public class ViewUtils {

    /**
     * Enables or disables a button, e.g. the send-code button while its countdown runs.
     */
    public static void b(Context context, View view, boolean enabled) {
        view.setEnabled(enabled);
    }
}
