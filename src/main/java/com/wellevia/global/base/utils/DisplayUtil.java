/*
 * Compares the current resource configuration's orientation with landscape; square and undefined
 * orientations count as not landscape.
 */
package com.wellevia.global.base.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Screen orientation checks.
 */
public class DisplayUtil {

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
