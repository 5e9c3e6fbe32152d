/*
 * Counts started Activities to tell whether the app is in the foreground, and resets the session's
 * login-view flag when the app goes to the background. register must be called with the
 * Application before isInBackground means anything; until then the count is zero and background is
 * reported.
 */
package com.wellevia.global.core.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.wellevia.global.base.utils.LogUtils;

import java.util.concurrent.atomic.AtomicInteger;

public class LifeCycleCallbackManager {

    /**
     * Raised on each start and lowered on each stop; atomic so reads from any thread see the
     * latest count.
     */
    private final AtomicInteger startedActivityCount = new AtomicInteger(0);

    /**
     * True when no Activity is between onStart and onStop, e.g. after the only started Activity
     * stops.
     */
    public boolean isInBackground() {
        return startedActivityCount.get() == 0;
    }

    private static class SingletonHolder {
        private static LifeCycleCallbackManager instance = new LifeCycleCallbackManager();
    }

    public static LifeCycleCallbackManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Each call adds another listener, so a second call would count every start and stop twice.
     */
    public void register(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // When moving between Activities, the new one starts before the old one stops, so
                // the count stays above zero and no background state is seen.
                LogUtils.debug("---LifeCycleCallbackManager---onActivityStarted:" + activity.getComponentName().getClassName());
                startedActivityCount.getAndIncrement();
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                LogUtils.debug("---LifeCycleCallbackManager---onActivityStopped:" + activity.getComponentName().getClassName());
                startedActivityCount.getAndDecrement();
                // When the last visible Activity stops, the login-view-showing flag is cleared, the
                // same as at the end of a login flow.
                if (isInBackground()) {
                    SdkSessionManager.getInstance().setLoginViewShowing(false);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });

    }

}
