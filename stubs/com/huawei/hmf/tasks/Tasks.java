// Stand-in for Huawei HMF tasks (com.huawei.hmf.tasks, part of HMS, refused by the registry): only the members the login and pay modules call.
package com.huawei.hmf.tasks;

/**
 * Makes finished tasks.
 */
public final class Tasks {

    private Tasks() {
    }

    public static <TResult> Task<TResult> fromResult(TResult result) {
        return new Task<>(result, null);
    }

    public static <TResult> Task<TResult> fromException(Exception exception) {
        return new Task<>(null, exception);
    }
}
