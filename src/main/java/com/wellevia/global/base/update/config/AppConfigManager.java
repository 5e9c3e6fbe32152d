/*
 * A single eagerly created instance keeps the id in a volatile field, so an id saved on one thread
 * is seen by readers on others. saveAppId does no checks itself and overwrites any earlier value.
 */
package com.wellevia.global.base.update.config;

import android.content.Context;

/**
 * Holds the app id the game sets with setUpConfigAppID before SDK init, for the current process.
 * The callers refuse a change after init or once an id is set; without one, the config file's
 * "appId" applies.
 */
public class AppConfigManager {

    private static final AppConfigManager INSTANCE = new AppConfigManager();

    private volatile String appId;

    private AppConfigManager() {
    }

    public static AppConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * The id set by the game, or null.
     */
    public String getAppId() {
        return appId;
    }

    public void saveAppId(Context context, String appId) {
        this.appId = appId;
    }

    /**
     * Same as getAppId: the saved accounts are looked up by app id.
     */
    public String getLoginUid() {
        return getAppId();
    }
}
