/*
 * Keeps one AtomicInteger shared by all threads, so concurrent writers each get a distinct number.
 */
package com.wellevia.dfga.sdk.manager;

import android.content.Context;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Numbers the events written since the game (re)started, so the collector can tell lost events
 * from a run: each event carries its write number; {@link #restart()} starts again at 1.
 */
public class EventWriteHelper {
    private static final EventWriteHelper INSTANCE = new EventWriteHelper();

    private final AtomicInteger written = new AtomicInteger();

    private EventWriteHelper() {
    }

    public static EventWriteHelper getInstance() {
        return INSTANCE;
    }

    public String getWriteEvent(Context context) {
        // The counter is incremented before it is read, so after restart the first call returns
        // "1" and the second returns "2".
        return String.valueOf(written.incrementAndGet());
    }

    public void restart() {
        // Set to 0, not 1, because getWriteEvent increments before returning.
        written.set(0);
    }
}
