/*
 * Reads the host app's launcher label, and tests whether another package is installed by checking
 * if PackageManager throws for that name.
 */
package com.wellevia.global.base.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * App name and installed-app checks through the PackageManager.
 */
public class ActivityTextUtil {

    /**
     * The label of the host app, as shown in the launcher.
     */
    public static String getAppName(Context context) {
        PackageManager pm = context.getPackageManager();
        return pm.getApplicationLabel(context.getApplicationInfo()).toString();
    }

    /**
     * Whether a package of this name is installed and visible to this app.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks only for basic package info, and the result is ignored. A
            // NameNotFoundException, also thrown for packages hidden from this app, is read as not
            // installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
