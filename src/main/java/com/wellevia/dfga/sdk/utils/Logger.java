/*
 * Static logging over android.util.Log under one fixed tag. setDebug flips a shared flag that
 * gates the v and d variants, while the w variants ignore it. The two-string overloads add their
 * first argument as a "tag: " prefix to the message.
 */
package com.wellevia.dfga.sdk.utils;

import android.util.Log;

import java.util.Locale;

/**
 * Logcat output of the dfga SDK under the tag "DfgaSDK". Debug and verbose lines are written only
 * in debug mode; warnings always.
 */
public abstract class Logger {
    private static final String TAG = "DfgaSDK";
    /**
     * Volatile so a flag set on one thread is seen by logging calls on other threads.
     */
    private static volatile boolean debug;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static boolean isDebugMode() {
        return debug;
    }

    public static void v(String msg) {
        if (debug) {
            Log.v(TAG, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        if (debug) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (debug) {
            // The tag argument only becomes a message prefix; the logcat tag stays fixed.
            Log.d(TAG, tag + ": " + msg);
        }
    }

    /**
     * Formats the message with {@link String#format} first, e.g. d("a=%s", 1) logs "a=1".
     */
    public static void d(String format, Object... args) {
        if (debug) {
            // Formatting runs only in debug mode, so disabled calls skip its cost; a call with
            // exactly two strings binds to d(String, String) instead.
            Log.d(TAG, String.format(Locale.getDefault(), format, args));
        }
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(TAG, tag + ": " + msg);
    }

    public static void w(String format, Object... args) {
        // As with d, two plain string arguments select w(String, String) rather than this
        // formatting overload.
        Log.w(TAG, String.format(Locale.getDefault(), format, args));
    }
}
