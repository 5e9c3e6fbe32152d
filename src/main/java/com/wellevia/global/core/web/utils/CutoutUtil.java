/*
 * Reports whether an activity's window is set to draw into the display cutout area.
 */
package com.wellevia.global.core.web.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * Tells whether the game's window draws into the display cutout.
 */
public class CutoutUtil {

    /**
     * True from Android 9 when the activity's window lays out into the cutout on the short edges
     * (or always).
     */
    public static boolean isCutoutModeEdges(Activity activity) {
        // Cutout modes exist only from API 28; older versions, a null activity or an activity
        // without a window give false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || activity == null || activity.getWindow() == null) {
            return false;
        }
        int mode = activity.getWindow().getAttributes().layoutInDisplayCutoutMode;
        // The default mode and NEVER both count as false here.
        return mode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                || mode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
    }
}
