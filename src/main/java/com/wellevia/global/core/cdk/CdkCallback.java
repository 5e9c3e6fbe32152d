/*
 * CdkManager.activate hands one instance to both the key screen's callback and the query observer.
 */
package com.wellevia.global.core.cdk;

/**
 * Outcome of a CD-key activation: finish when the account may play (no key needed, or a key was
 * accepted), cancel when the user closed the key screen.
 */
public interface CdkCallback {

    void cancel();

    void finish();
}
