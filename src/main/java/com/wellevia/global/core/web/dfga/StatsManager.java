/*
 * Singleton collecting app facts into a map under the keys packagename, appversion and sdkversion;
 * each call overwrites the same three keys.
 */
package com.wellevia.global.core.web.dfga;

import android.app.Activity;

import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.core.utils.GlobalDeviceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The app facts that go with the web SDK's statistics: package, app version and SDK version.
 */
public class StatsManager {

    private static final StatsManager INSTANCE = new StatsManager();

    /**
     * Guarded by the instance lock, as initAppInfo is synchronized.
     */
    private final Map<String, String> appInfo = new HashMap<>();

    private StatsManager() {
    }

    public static StatsManager getInstance() {
        return INSTANCE;
    }

    /**
     * Takes the app facts from the activity; each dialog calls it again, which refreshes them.
     */
    public synchronized void initAppInfo(Activity activity, String sdkVersion) {
        // A null activity leaves the facts from the previous call in place.
        if (activity == null) {
            return;
        }
        appInfo.put("packagename", activity.getPackageName());
        appInfo.put("appversion", GlobalDeviceUtil.getAppVersionName(activity));
        appInfo.put("sdkversion", sdkVersion);
        LogUtils.debug("StatsManager appInfo=" + appInfo);
    }
}
