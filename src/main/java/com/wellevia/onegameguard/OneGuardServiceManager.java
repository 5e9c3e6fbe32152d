/*
 * Exposes one process-wide instance that passes init, lifecycle, application and user-info calls
 * unchanged to a single OneGuardCore it creates once.
 */
package com.wellevia.onegameguard;

import android.app.Application;
import android.content.Context;

import com.wellevia.onegameguard.core.OneGuardCore;
import com.wellevia.onegameguard.utils.IProguard;

public class OneGuardServiceManager implements IProguard {
    public static final String LOG_TAG = "OneGuard";
    public static final String APP_SECRET = "YOUR_APP_SECRET";
    public static final int APP_TID = 15;
    public static final String COS_FILE_PATH = "/%s/2/**";
    OneGuardCore oneGuard = null;

    private OneGuardServiceManager() {
        oneGuard = new OneGuardCore();
    }

    /**
     * The holder class loads only on the first call here, so the instance and its core are created
     * lazily, and class initialization makes that creation happen once even across threads.
     */
    public static OneGuardServiceManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Passes the context and config straight through, and the other methods forward to the same
     * core in the same way.
     */
    public void init(Context context, InitConfig config) {
        oneGuard.init(context, config);
    }

    public void onStart() {
        oneGuard.onStart();
    }

    public void onStop() {
        oneGuard.onStop();
    }

    public void setApplication(Application app) {
        oneGuard.setApplication(app);
    }

    public void setUserInfo(UserInfoConfig userInfoConfig) {
        oneGuard.setUserInfo(userInfoConfig);
    }

    private static class InstanceHolder {
        private static final OneGuardServiceManager INSTANCE = new OneGuardServiceManager();
    }
}
