/*
 * Forwards debug and logging switches to EventFilter, LogUtils and DebugUtils.
 */
package com.wellevia.global.core.platform.core;

import com.wellevia.global.base.utils.DebugUtils;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.core.utils.EventFilter;

public class DebugPlatform {

    public static void setDebugMode(boolean debugMode) {
        // Writes a public static field on EventFilter directly.
        EventFilter.isDebug = debugMode;
    }

    public static void setLogEnabled(boolean isReleaseLog) {
        LogUtils.setEnabled(isReleaseLog);
    }

    public static void setDebugLogEnabled(boolean isTest) {
        DebugUtils.setEnabled(isTest);
    }

    /**
     * 开启SDK日志打印
     */
    public static void enableLog() {
        // Has the same effect as setLogEnabled(true).
        LogUtils.setEnabled(true);
    }

}
