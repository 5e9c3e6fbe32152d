/*
 * Three counters live in their own preferences file and are only ever added to here. The fourth
 * value is counted live from the EventDatabase. add is synchronized on the class, so two threads
 * adding to one counter cannot both read the same old value.
 */
package com.wellevia.dfga.sdk.manager.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellevia.dfga.sdk.db.EventDatabase;

/**
 * Counters about the local event cache, sent with every batch upload as "dss" (p1 to p4):
 * p1 events re-sent from the database that were started, p2 those that were finished, p3 events
 * from the database that reached the collector, p4 events waiting in the cache now.
 */
public abstract class CacheSnapshot {
    private static final String NAME = "dfga_cache_snapshot";
    private static final String KEY_BEFORE = "db_event_before";
    private static final String KEY_AFTER = "db_event_after";
    private static final String KEY_UPLOADED = "db_event_uploaded";

    /**
     * Unlike PreferenceStore, a null context throws here.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private static synchronized void add(Context context, String key, int amount) {
        SharedPreferences prefs = prefs(context);
        // Read, add, write: with 7 stored and an amount of 3, 10 is stored. Nothing in this class
        // resets the counters, so they accumulate across runs.
        prefs.edit().putInt(key, prefs.getInt(key, 0) + amount).apply();
    }

    public static void beforeDbEvent(Context context) {
        add(context, KEY_BEFORE, 1);
    }

    public static void afterDbEvent(Context context) {
        add(context, KEY_AFTER, 1);
    }

    public static void saveUploadedCount(Context context, int count) {
        add(context, KEY_UPLOADED, count);
    }

    /**
     * Boxed as an Integer, whereas getCachedEventCount yields a boxed Long from countEvents.
     */
    public static Object getDbEventsStarted(Context context) {
        return prefs(context).getInt(KEY_BEFORE, 0);
    }

    public static Object getDbEventsFinished(Context context) {
        return prefs(context).getInt(KEY_AFTER, 0);
    }

    public static Object getDbEventsUploaded(Context context) {
        return prefs(context).getInt(KEY_UPLOADED, 0);
    }

    public static Object getCachedEventCount(Context context) {
        return EventDatabase.getInstance().countEvents(context, null);
    }
}
