/*
 * A single-method interface that delivers one result of type T.
 */
package com.wellevia.dfga.sdk;

/**
 * One-shot result callback of the dfga SDK (device UUID, emulator check).
 *
 * @param <T> the result type
 */
public interface IDfgaCommonCallback<T> {

    void onCallback(T result);
}
