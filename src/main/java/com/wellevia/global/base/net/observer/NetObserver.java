/*
 * Calls arrive in RxJava order: onSubscribe once, then onNext, then either onComplete or onError.
 * The disposable and tag saved in onSubscribe let unregister take the request out of
 * RequestManager once only, since unregister clears mDisposable after removing it.
 */
package com.wellevia.global.base.net.observer;

import com.wellevia.global.base.net.RequestManager;
import com.wellevia.global.base.net.bean.StandardBaseResult;
import com.wellevia.global.base.net.exception.ApiException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Base observer for SDK server requests. It unwraps the StandardBaseResult envelope: a success
 * result goes to onSuccess with its data, a failed one to onError with the server's code and
 * message. A thrown error that is an ApiException carries a server code already; any other
 * throwable (network, parsing, local failure) is reported as code -1. The request is registered
 * with RequestManager under setTag() while it runs, so it can be cancelled by that tag.
 */
public abstract class NetObserver<T> implements Observer<StandardBaseResult<T>> {

    private Disposable mDisposable;
    private String mTag;

    @Override
    public void onSubscribe(Disposable d) {
        mDisposable = d;
        // setTag is called here once per subscription and its value kept, so remove later uses the
        // same tag that add used.
        mTag = setTag();
        RequestManager.getInstance().add(mTag, d);
    }

    @Override
    public void onNext(StandardBaseResult<T> result) {
        // Only the envelope's code decides, so a success with null data reaches onSuccess as null.
        if (result.isSuccess()) {
            onSuccess(result.getData());
        } else {
            onError(result.getCode(), result.getMsg());
        }
    }

    /**
     * Also called directly by code that fails before any request is sent.
     */
    @Override
    public void onError(Throwable e) {
        // Unregistering first takes the request out of RequestManager before the subclass callback
        // runs. When onError is called before any onSubscribe, mDisposable is null and nothing is
        // removed.
        unregister();
        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            onError(apiException.getCode(), apiException.getMessage());
        } else {
            // handleException logs the detailed code; callers only tell -1 apart.
            onError(-1, ApiException.handleException(e).getMessage());
        }
    }

    @Override
    public void onComplete() {
        unregister();
    }

    private void unregister() {
        if (mDisposable != null) {
            RequestManager.getInstance().remove(mTag, mDisposable);
            mDisposable = null;
        }
    }

    protected abstract void onSuccess(T data);

    protected abstract void onError(int code, String msg);

    /**
     * The tag this request is registered under in RequestManager.
     */
    protected abstract String setTag();
}
