/*
 * Wraps one private SharedPreferences file in a lazily created singleton and reads and writes
 * string values in it.
 */
package com.wellevia.global.core.web.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The web activity SDK's own preferences file.
 */
public class PreferenceStore {

    private static final String PREFERENCE_NAME = "wp_activity_sdk";

    /**
     * volatile makes the double-checked creation below publish a fully built instance to other
     * threads.
     */
    private static volatile PreferenceStore instance;

    private final SharedPreferences preferences;

    private PreferenceStore(Context context) {
        preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static PreferenceStore getInstance(Context context) {
        if (instance == null) {
            synchronized (PreferenceStore.class) {
                if (instance == null) {
                    // The application context is kept, so the singleton does not hold on to the
                    // Activity that first asked for it.
                    instance = new PreferenceStore(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * The stored value, or "" when the key was never written.
     */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        // apply() writes to disk in the background, but a getString right after already sees the
        // new value.
        preferences.edit().putString(key, value).apply();
    }
}
