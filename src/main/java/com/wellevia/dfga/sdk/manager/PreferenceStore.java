/*
 * Every method opens the same private preferences file through prefs. Writes use apply, so they
 * return at once and reach disk asynchronously, while reads in the same process see the new value
 * straight away.
 */
package com.wellevia.dfga.sdk.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The dfga SDK's own SharedPreferences file ("dfga_sdk_preferences"): stored config values, hints
 * from the game and cached answers. A null context reads the default and writes nothing.
 */
public abstract class PreferenceStore {
    private static final String NAME = "dfga_sdk_preferences";

    private static SharedPreferences prefs(Context context) {
        return context == null ? null : context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        SharedPreferences prefs = prefs(context);
        return prefs == null ? defValue : prefs.getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences prefs = prefs(context);
        if (prefs != null) {
            prefs.edit().putString(key, value).apply();
        }
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        SharedPreferences prefs = prefs(context);
        return prefs == null ? defValue : prefs.getBoolean(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        SharedPreferences prefs = prefs(context);
        // If the key holds a value of another type, such as a String, SharedPreferences throws
        // ClassCastException here instead of returning the default.
        return prefs == null ? defValue : prefs.getInt(key, defValue);
    }

    /**
     * A null Integer writes nothing and leaves any stored value in place; it does not remove the
     * key.
     */
    public static void put(Context context, String key, Integer value) {
        SharedPreferences prefs = prefs(context);
        if (prefs != null && value != null) {
            prefs.edit().putInt(key, value).apply();
        }
    }

    /**
     * Same as putValue; both overloads store a boolean under the key.
     */
    public static void put(Context context, String key, boolean value) {
        putValue(context, key, value);
    }

    public static void putValue(Context context, String key, boolean value) {
        SharedPreferences prefs = prefs(context);
        if (prefs != null) {
            prefs.edit().putBoolean(key, value).apply();
        }
    }
}
