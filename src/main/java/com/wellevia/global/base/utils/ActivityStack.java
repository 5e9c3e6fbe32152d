/*
 * Holds a single process-wide list of live activities, created eagerly. The add and remove methods
 * are synchronized on that instance, so calls from different threads never interleave on the list.
 */
package com.wellevia.global.base.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the SDK activities that are alive, in the order they were created. BaseActivity adds
 * itself in onCreate and removes itself in onDestroy.
 */
public class ActivityStack {

    private static final ActivityStack INSTANCE = new ActivityStack();

    private final List<Activity> mActivities = new ArrayList<>();

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public synchronized void add(Activity activity) {
        mActivities.add(activity);
    }

    /**
     * Removes the first entry equal to the activity; an activity that was never added leaves the
     * list unchanged.
     */
    public synchronized void remove(Activity activity) {
        mActivities.remove(activity);
    }
}
