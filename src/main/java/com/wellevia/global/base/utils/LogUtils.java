/*
 * Gates every write on one volatile flag, so with logging off each call is a single field read and
 * nothing reaches Logcat. The many alias methods funnel into d, i, w, e or logException, and each
 * of those checks the flag itself.
 */
package com.wellevia.global.base.utils;

import android.util.Log;

/**
 * SDK logging through android.util.Log. Nothing is written until logging is switched on with
 * setEnabled or setLogEnabled, which share one flag. Messages go out under the tag "GlobalSdk",
 * except for the calls that take an object, which use that object's class name as the tag.
 */
public class LogUtils {

    private static final String TAG = "GlobalSdk";

    /**
     * volatile, so a switch made on one thread is seen by logging calls on other threads without
     * locking.
     */
    private static volatile boolean sEnabled = false;

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static void setLogEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static boolean isLogEnabled() {
        return sEnabled;
    }

    /**
     * Same flag as isLogEnabled; third-party SDKs are put into their debug or sandbox mode with
     * it.
     */
    public static boolean isDebug() {
        return sEnabled;
    }

    /**
     * android.util.Log writes each line at once, so there is nothing buffered to write out here.
     */
    public static void flush() {
    }

    public static void d(String msg) {
        if (sEnabled) {
            Log.d(TAG, msg);
        }
    }

    public static void d(Object tag, String msg) {
        if (sEnabled) {
            // The tag comes from the object's class: an instance of LoginActivity tags the line
            // "LoginActivity". Passing a String as the tag gives "String", not the string's text.
            Log.d(tagOf(tag), msg);
        }
    }

    public static void d(String msg, Throwable tr) {
        if (sEnabled) {
            // Log.d with a Throwable appends its stack trace to the message.
            Log.d(TAG, msg, tr);
        }
    }

    public static void debug(String msg) {
        d(msg);
    }

    public static void debug(String msg, Throwable tr) {
        d(msg, tr);
    }

    public static void logDebug(String msg) {
        d(msg);
    }

    /**
     * Lifecycle and flow tracing; written at debug level.
     */
    public static void log(String msg) {
        d(msg);
    }

    public static void log(Object tag, String msg) {
        d(tag, msg);
    }

    public static void i(String msg) {
        if (sEnabled) {
            Log.i(TAG, msg);
        }
    }

    public static void info(String msg) {
        i(msg);
    }

    public static void logInfo(String msg) {
        i(msg);
    }

    public static void w(String msg) {
        if (sEnabled) {
            Log.w(TAG, msg);
        }
    }

    public static void warn(String msg) {
        w(msg);
    }

    public static void warning(String msg) {
        w(msg);
    }

    public static void logWarn(String msg) {
        w(msg);
    }

    public static void e(String msg) {
        if (sEnabled) {
            Log.e(TAG, msg);
        }
    }

    public static void error(String msg) {
        e(msg);
    }

    public static void logError(String msg) {
        e(msg);
    }

    /**
     * Writes the message at error level followed by the stack trace of tr.
     */
    public static void logException(String msg, Throwable tr) {
        if (sEnabled) {
            // Like e, but with the throwable's stack trace; a null tr writes only the message.
            Log.e(TAG, msg, tr);
        }
    }

    private static String tagOf(Object tag) {
        // getSimpleName is empty for anonymous classes, which gives an empty tag. A null tag
        // throws NullPointerException, but only while logging is on.
        return tag.getClass().getSimpleName();
    }
}
