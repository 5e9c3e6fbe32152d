// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics, not served by the
// registry): only the members the SDK calls; it accepts the calls and sends nothing, but keeps the
// names of the events logged to it, for a run to see what reached it.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Firebase Analytics logger.
 */
public final class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();
    private static final List<String> LOGGED = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        synchronized (LOGGED) {
            LOGGED.add(name);
        }
    }

    /** The names of the events logged so far (a copy). */
    public static List<String> loggedEvents() {
        synchronized (LOGGED) {
            return new ArrayList<>(LOGGED);
        }
    }

    /**
     * Ignored in this stub, so event names keep being recorded. Real Firebase stops collecting
     * when this is false.
     */
    public void setAnalyticsCollectionEnabled(boolean enabled) {
    }
}
