/*
 * Static store for one context. The field is volatile, so a context set on one thread is seen by
 * the config thread.
 */
package com.wellevia.onegameguard.utils;

import android.content.Context;

/**
 * The application context the guard was given (by init or setApplication), for the static checks.
 */
public abstract class ContextProvider {
    private static volatile Context context;

    public static void setContext(Context ctx) {
        if (ctx != null) {
            // The application context is preferred so the static field does not keep an Activity
            // alive; a null argument keeps the previous context.
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    public static Context getContext() {
        return context;
    }
}
