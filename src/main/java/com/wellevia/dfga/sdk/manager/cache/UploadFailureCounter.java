/*
 * All methods synchronize on the class. The static counter starts at 0 in each process, and only
 * reset lowers it.
 */
package com.wellevia.dfga.sdk.manager.cache;

/**
 * Consecutive failed client-log uploads in this run; after 5 in a row the client-log upload stops
 * until the process restarts, so an unreachable collector is not hammered.
 */
public abstract class UploadFailureCounter {
    private static final int LIMIT = 5;
    private static int failures;

    public static synchronized boolean isLimitReached() {
        // Uses >=, so further increases past 5 still report the limit.
        return failures >= LIMIT;
    }

    public static synchronized void reset() {
        failures = 0;
    }

    public static synchronized void increase() {
        failures++;
    }
}
