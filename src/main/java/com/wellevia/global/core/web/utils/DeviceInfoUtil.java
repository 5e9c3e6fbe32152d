/*
 * Returns the app's package name and the Android release string, both read straight from the
 * platform.
 */
package com.wellevia.global.core.web.utils;

import android.content.Context;
import android.os.Build;

/**
 * App and OS facts written into the web view's user agent.
 */
public class DeviceInfoUtil {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * The Android release, e.g. "14".
     */
    public static String getOsVersion() {
        // The release name, not the Build.VERSION.SDK_INT level.
        return Build.VERSION.RELEASE;
    }
}
