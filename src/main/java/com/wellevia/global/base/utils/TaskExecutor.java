/*
 * Holds one cached thread pool for the whole process and exposes it both as a plain Executor and
 * through execute.
 */
package com.wellevia.global.base.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's shared background thread pool, also handed to third-party SDKs that take an
 * Executor.
 */
public class TaskExecutor {

    /**
     * A cached pool creates threads on demand and reuses idle ones, with no upper bound, so many
     * long tasks submitted at once each get their own thread. Nothing here shuts the pool down.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static Executor getExecutor() {
        return EXECUTOR;
    }

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
