/*
 * Hands Runnables to one static executor that all callers share.
 */
package com.wellevia.dfga.sdk.utils;

import com.wellevia.dfga.sdk.net.NamedThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background work of the dfga SDK (config fetch, client-log upload, device probes) on a small
 * shared pool, off the caller's thread.
 */
public abstract class ThreadRunner {
    /**
     * Two fixed threads that nothing here shuts down; tasks beyond two wait in the pool's
     * unbounded queue.
     */
    private static final ExecutorService EXECUTOR =
            Executors.newFixedThreadPool(2, new NamedThreadFactory("DfgaWork-Thread"));

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
