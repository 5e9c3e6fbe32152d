// Stand-in for Huawei HMF tasks (com.huawei.hmf.tasks, part of HMS, refused by the registry): only the members the login and pay modules call.
package com.huawei.hmf.tasks;

/**
 * Receives a task once it has finished, successful or not.
 */
public interface OnCompleteListener<TResult> {

    void onComplete(Task<TResult> task);
}
