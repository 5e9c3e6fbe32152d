/*
 * Registers one lifecycle callback for each distinct Application it is given, and counts the
 * activities between onActivityStarted and onActivityStopped. The counter and the application
 * field are guarded by the instance lock. The callbacks take that lock explicitly because they run
 * outside the synchronized methods.
 */
package com.wellevia.dfga.sdk.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tracks whether the app is in the foreground by counting started activities of the Application
 * handed in; uploads and device-data events wait while it is in the background. Before an
 * Application is set the app counts as in the foreground.
 */
public class ApplicationManager {
    private static final ApplicationManager INSTANCE = new ApplicationManager();

    private Application application;
    private int startedActivities;

    private ApplicationManager() {
    }

    public static ApplicationManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setApplication(Application application) {
        // Ignoring null and the same Application keeps the callback from being registered twice,
        // which would count every start twice.
        if (application == null || this.application == application) {
            return;
        }
        this.application = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                synchronized (ApplicationManager.this) {
                    startedActivities++;
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                synchronized (ApplicationManager.this) {
                    // Clamped at 0, so a stop without a matching start, such as for an activity
                    // started before registration, cannot make the count negative.
                    startedActivities = Math.max(0, startedActivities - 1);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public synchronized boolean isInBackground() {
        // Three starts followed by three stops leave 0 and report background. Before
        // setApplication this is always false.
        return application != null && startedActivities == 0;
    }
}
