/*
 * Keeps one process-wide Context in a volatile static, so a value set by init on the main thread
 * is seen by SDK code reading it from background threads.
 */
package com.wellevia.global.base;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application context for SDK code that has no context of its own. GlobalSdk.init sets
 * it once from Application.onCreate; until then getContext returns null.
 */
public class AppContextHolder {

    private static volatile Context sContext;

    public static void init(Application application) {
        sContext = application;
    }

    public static Context getContext() {
        return sContext;
    }
}
