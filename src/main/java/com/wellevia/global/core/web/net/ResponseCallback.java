/*
 * Receives a request's typed result through onSuccess, or its failure through onError.
 */
package com.wellevia.global.core.web.net;

/**
 * Result of a FairyHttpEngine request: the body (or bitmap) on success, the cause on failure.
 */
public interface ResponseCallback<T> {

    void onSuccess(T result);

    void onError(Throwable throwable);
}
