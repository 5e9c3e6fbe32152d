/*
 * One asynchronous billing result: a typed value, or an error code and message.
 */
package com.wellevia.gateway.core.pay;

/**
 * Result of one asynchronous billing call.
 */
public interface ProductCallback<T> {

    void onSuccess(T result);

    void onFailure(int errorCode, String message);
}
