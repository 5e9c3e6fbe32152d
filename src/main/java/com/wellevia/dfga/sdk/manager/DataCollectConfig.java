/*
 * A singleton holding two volatile flags. The local switch is checked first, and the stored
 * collector setting, read through ConfigManager.isCollectEnabled, is checked only when AppContext
 * has a context.
 */
package com.wellevia.dfga.sdk.manager;

import com.wellevia.dfga.sdk.utils.AppContext;

/**
 * The game's collection switches: data collection can be turned off and on again, and privacy
 * mode (no advertising/OAID identifiers) can be turned on. Collection also stops while the
 * collector's config switches it off.
 */
public class DataCollectConfig {
    private static final DataCollectConfig INSTANCE = new DataCollectConfig();

    private volatile boolean dataCollectEnabled = true;
    /**
     * No method of this class turns privacy mode off again, so once opened it stays on for the
     * process.
     */
    private volatile boolean privacyMode;

    private DataCollectConfig() {
    }

    public static DataCollectConfig getInstance() {
        return INSTANCE;
    }

    public void disableDataCollect() {
        dataCollectEnabled = false;
    }

    public void enableDataCollect() {
        dataCollectEnabled = true;
    }

    public void openPrivacyModel() {
        privacyMode = true;
    }

    public boolean isPrivacyMode() {
        return privacyMode;
    }

    public boolean isDataCollectEnabled() {
        if (!dataCollectEnabled) {
            return false;
        }
        // Before AppContext has a context, only the local switch decides, so collection counts as
        // enabled early in startup.
        return AppContext.getContext() == null || ConfigManager.isCollectEnabled(AppContext.getContext());
    }
}
