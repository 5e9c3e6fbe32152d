/*
 * Answers whether a package is installed by asking PackageManager for its info; a missing package
 * throws, and that maps to false.
 */
package com.wellevia.dfga.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Package checks for the device data.
 */
public abstract class AppUtils {

    public static boolean isAppInstalled(Context context, String packageName) {
        // A null context or an empty name answers false without any lookup.
        if (context == null || StringUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
