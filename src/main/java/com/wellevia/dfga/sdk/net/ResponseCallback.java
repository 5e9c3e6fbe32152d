/*
 * The failed flag belongs to one instance and is never reset, so each callback object serves a
 * single request. Once onError has run, every later onResponse is ignored.
 */
package com.wellevia.dfga.sdk.net;

/**
 * Answer of an asynchronous {@link HttpClient} request, delivered on the main thread. HttpClient
 * calls {@link #onError} when the request fails and then {@link #onResponse} with "", so the empty
 * answer after an error is dropped and the caller sees either onSuccess or onFailure.
 *
 * @param <T> the answer type; HttpClient delivers the raw response String
 */
public abstract class ResponseCallback<T> {
    private boolean failed;

    public abstract void onSuccess(T response);

    public abstract void onFailure(Throwable throwable);

    @SuppressWarnings("unchecked")
    public void onResponse(String response) {
        if (failed) {
            return;
        }
        // The cast is unchecked, so a T other than String fails with ClassCastException only where
        // the subclass uses the value.
        onSuccess((T) response);
    }

    public void onError(Exception exception) {
        failed = true;
        onFailure(exception);
    }
}
