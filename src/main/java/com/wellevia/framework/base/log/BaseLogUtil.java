/*
 * Error-level logging under one fixed tag, gated by a static flag that stays off until
 * setDebug(true).
 */
package com.wellevia.framework.base.log;

import android.util.Log;

/**
 * Logging for the framework classes. Nothing is written unless debug mode is on.
 */
public class BaseLogUtil {

    private static final String TAG = "BaseFramework";

    /**
     * Volatile so a flag set on one thread is seen by callers on others.
     */
    private static volatile boolean debug = false;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void e(String msg) {
        if (debug) {
            Log.e(TAG, msg);
        }
    }
}
