/*
 * Keeps the SDK's settings in one private SharedPreferences file. Every call looks the file up
 * again through getPreferences, so no instance is held and any Context of the app reaches the same
 * data. Getters supply fixed defaults for missing keys, and every writer commits with apply.
 * Values keep the type they were written with, so a key must be read with the getter of that type;
 * SharedPreferences throws ClassCastException on a mismatch.
 */
package com.wellevia.global.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * The SDK's key-value settings, kept in one SharedPreferences file. Writes use apply.
 */
public class PreferenceUtil {

    /**
     * Renaming this string points the SDK at a new, empty file, and values saved under the old
     * name are no longer read.
     */
    private static final String PREFERENCES_NAME = "global_sdk_preferences";

    /**
     * MODE_PRIVATE limits the file to this app. The platform keeps one instance per file name, so
     * calling this on every access does not reload the file each time.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A missing key gives "".
     */
    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    /**
     * defValue comes back only when the key is absent, so a stored value equal to defValue cannot
     * be told apart from a missing key.
     */
    public static String getString(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    /**
     * A missing key gives false.
     */
    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    /**
     * Same as getBoolean with a default.
     */
    public static boolean getValue(Context context, String key, boolean defValue) {
        return getBoolean(context, key, defValue);
    }

    /**
     * A missing key gives 0.
     */
    public static long getLong(Context context, String key) {
        // A stored 0 and a missing key give the same result here.
        return getPreferences(context).getLong(key, 0L);
    }

    /**
     * A missing key gives null. The returned set must not be modified.
     */
    public static Set<String> getStringSet(Context context, String key) {
        // Returning null rather than an empty set lets callers tell a key that was never written
        // from one saved as an empty set.
        return getPreferences(context).getStringSet(key, null);
    }

    public static void putString(Context context, String key, String value) {
        // apply updates the in-memory copy at once and writes the disk in the background, so a
        // following get sees the new value, but no success or failure is reported.
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static void putStringSet(Context context, String key, Set<String> values) {
        getPreferences(context).edit().putStringSet(key, values).apply();
    }

    /**
     * Stores a Boolean, Integer, Long, Float or String under its own type, so it is read back
     * with the getter of that type.
     */
    public static void put(Context context, String key, Object value) {
        // All branches share this one editor, so each call writes exactly one value, and nothing
        // is written when the type is unsupported.
        SharedPreferences.Editor editor = getPreferences(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else {
            // Thrown before apply, so an unsupported type such as Double, or a null value
            // (instanceof is false for null), leaves the file unchanged.
            throw new IllegalArgumentException("unsupported preference type for " + key);
        }
        editor.apply();
    }

    /**
     * Same as put.
     */
    public static void putValue(Context context, String key, Object value) {
        put(context, key, value);
    }
}
