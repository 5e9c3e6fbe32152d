/*
 * Two stateless checks: a part-by-part compare of dotted version strings, and a foreground test
 * read from the activity count that LifeCycleCallbackManager keeps.
 */
package com.wellevia.global.core.utils;

import android.content.Context;

import com.wellevia.global.core.manager.LifeCycleCallbackManager;

/**
 * Small state checks: version order and whether the app is in the foreground.
 */
public class SdkStateUtils {

    /**
     * Compares two dotted versions part by part as numbers (a missing part counts as 0, a part
     * that is not a number as text). Returns -1 when {@code current} is newer than
     * {@code target}, 0 when they are equal and 1 when {@code target} is newer.
     */
    public static int compareVersion(String current, String target) {
        String[] currentParts = current.split("\\.");
        String[] targetParts = target.split("\\.");
        int length = Math.max(currentParts.length, targetParts.length);
        for (int i = 0; i < length; i++) {
            // Parts are trimmed and missing ones count as "0", so "1.0" and "1" compare equal.
            String a = i < currentParts.length ? currentParts[i].trim() : "0";
            String b = i < targetParts.length ? targetParts[i].trim() : "0";
            int result;
            try {
                // Numbers compare by value, so "1.10" is newer than "1.9". If either part is not a
                // number, both parts are compared as text.
                result = Long.compare(Long.parseLong(a), Long.parseLong(b));
            } catch (NumberFormatException e) {
                result = a.compareTo(b);
            }
            if (result != 0) {
                // The sign is flipped: compareVersion("1.2", "1.10") sees 2 < 10 and returns 1,
                // meaning the target is newer.
                return result > 0 ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * Whether an activity of the app is started (visible), as counted by the lifecycle callbacks
     * that GlobalSdk.init registers.
     */
    public static boolean isAppInForeground(Context context) {
        // The context is not read; the answer comes from the lifecycle manager alone.
        return !LifeCycleCallbackManager.getInstance().isInBackground();
    }
}
