/*
 * Reads the host package's version code through PackageManager and returns it as decimal text, or
 * "NULL" when the lookup fails.
 */
package com.wellevia.dfga.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * The host app's own version, as stamped on every event.
 */
public abstract class AppInfo {

    /**
     * The version code as text, or "NULL" when the package cannot be read.
     */
    public static String getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // getLongVersionCode exists only from Android 9 (API 28), so older releases read the
            // int field instead.
            long code = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
            return String.valueOf(code);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            Logger.w("---AppInfo---getVersionCode: " + e);
            return "NULL";
        }
    }
}
