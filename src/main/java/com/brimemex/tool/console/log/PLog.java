/*
 * Sends the console's own messages to logcat at debug, info or error level, all under one fixed
 * tag so they can be filtered together.
 */
package com.brimemex.tool.console.log;

import android.util.Log;

/**
 * The console's own trace, written to logcat under the tag "Console".
 */
public class PLog {

    private static final String TAG = "Console";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
