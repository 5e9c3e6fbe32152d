/*
 * Returns the package name of the given context, which must be non-null.
 */
package com.wellevia.onegameguard.utils;

import android.content.Context;

/**
 * Package facts of the host app.
 */
public abstract class PackageUtils {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
