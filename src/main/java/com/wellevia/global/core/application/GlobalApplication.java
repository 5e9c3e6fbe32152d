/*
 * Starts the SDK from the Application lifecycle. onCreate runs once per process before any
 * activity, and it calls GlobalSdk.init with the application after the framework's own setup.
 */
package com.wellevia.global.core.application;

import android.app.Application;

/**
 * Application base class for games on the SDK: sets the SDK up through {@link GlobalSdk#init}
 * when the application is created. A game's own Application extends it.
 */
public class GlobalApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        GlobalSdk.init(this);
    }
}
