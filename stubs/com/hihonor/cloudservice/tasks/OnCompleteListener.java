// Stand-in for the Honor ID account SDK (com.hihonor.cloudservice, refused by the registry): only the members the login module calls.
package com.hihonor.cloudservice.tasks;

/**
 * Receives a task once it has finished, successful or not.
 */
public interface OnCompleteListener<TResult> {

    void onComplete(Task<TResult> task);
}
