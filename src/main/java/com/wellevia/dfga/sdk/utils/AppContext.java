/*
 * Keeps one process-wide Context that init sets and getContext reads; until init gets a non-null
 * context, getContext returns null.
 */
package com.wellevia.dfga.sdk.utils;

import android.content.Context;

/**
 * Holds the application context the dfga SDK was initialised with, for the parts that have no
 * caller context (domain lookup, throttling prefs, the upload dispatcher).
 */
public abstract class AppContext {
    private static volatile Context context;

    public static void init(Context ctx) {
        if (ctx != null) {
            // Prefers the application context and falls back to the given one only when that is
            // null.
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    public static Context getContext() {
        return context;
    }
}
