/*
 * Sends the pay gateway's lines to Android's Log under the tag "GWSdk". The flag is volatile, so a
 * setDebug call on one thread is seen by loggers on any other.
 */
package com.wellevia.gateway.core.utils;

import android.util.Log;

/**
 * Log output of the pay gateway. Errors are always written; debug lines only in debug mode.
 */
public class GwLogger {

    private static final String TAG = "GWSdk";

    private static volatile boolean debug = false;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void debug(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
