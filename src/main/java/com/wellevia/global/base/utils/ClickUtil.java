/*
 * Keeps static click state for the whole process: a map of the last accepted time for each key,
 * and one array of recent tap times for burst detection. Both checks are synchronized on the class
 * and use elapsedRealtime, so changes to the wall clock do not affect them.
 */
package com.wellevia.global.base.utils;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Click throttling: drops a repeat of the same action within a short interval, and detects a
 * burst of taps (a hidden debug gesture).
 */
public class ClickUtil {

    private static final long MIN_CLICK_INTERVAL = 1000L;

    /**
     * Entries are never removed, so each distinct key stays for the life of the process.
     */
    private static final Map<String, Long> LAST_CLICK_TIMES = new HashMap<>();

    /**
     * Shared by every caller of the burst check, whatever count they pass.
     */
    private static long[] sHits;

    /**
     * True when the action with this key was accepted less than a second ago; the caller then
     * drops the click. An accepted click restarts the interval for its key only.
     */
    public static synchronized boolean isFastClick(String key) {
        long now = SystemClock.elapsedRealtime();
        Long last = LAST_CLICK_TIMES.get(key);
        // A rejected click does not update the stored time. Taps every 600 ms are accepted at 0,
        // 1200 and 2400 ms.
        if (last != null && now - last < MIN_CLICK_INTERVAL) {
            return true;
        }
        LAST_CLICK_TIMES.put(key, now);
        return false;
    }

    /**
     * Same as isFastClick.
     */
    public static boolean isContinuousClick(String key) {
        return isFastClick(key);
    }

    /**
     * Same as isFastClick.
     */
    public static boolean checkKeyClick(String key) {
        return isFastClick(key);
    }

    /**
     * True when this call completes count taps within duration milliseconds; the count then
     * starts again from zero.
     */
    public static synchronized boolean isContinuousClick(int count, long duration) {
        // A count different from the previous call discards the earlier taps. The count must be at
        // least 1; with 1, every call returns true.
        if (sHits == null || sHits.length != count) {
            sHits = new long[count];
        }
        // Shifts out the oldest time. With count 3, taps at 100, 400 and 700 ms give [0,0,100],
        // then [0,100,400], then [100,400,700]. Since 700-100=600 is within a duration of 1000,
        // the last call returns true.
        System.arraycopy(sHits, 1, sHits, 0, sHits.length - 1);
        sHits[sHits.length - 1] = SystemClock.elapsedRealtime();
        if (sHits[0] != 0 && sHits[sHits.length - 1] - sHits[0] <= duration) {
            sHits = new long[count];
            return true;
        }
        return false;
    }
}
