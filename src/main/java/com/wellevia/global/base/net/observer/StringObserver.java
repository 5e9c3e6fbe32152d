/*
 * Follows the same life cycle as NetObserver but with no envelope: the tag read in onSubscribe is
 * kept for removal, and onComplete or onError unregisters once. onNext does not unregister, so a
 * stream that never ends stays listed until it is cancelled by tag.
 */
package com.wellevia.global.base.net.observer;

import com.wellevia.global.base.net.RequestManager;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer for a task that yields a single String. Each value goes to onSuccess and an error to
 * onFailure with its message. Like NetObserver, the task is registered with RequestManager under
 * getTag() while it runs.
 */
public abstract class StringObserver implements Observer<String> {

    private Disposable mDisposable;
    private String mTag;

    @Override
    public void onSubscribe(Disposable d) {
        mDisposable = d;
        mTag = getTag();
        RequestManager.getInstance().add(mTag, d);
    }

    @Override
    public void onNext(String s) {
        onSuccess(s);
    }

    @Override
    public void onError(Throwable e) {
        unregister();
        // The throwable's message is passed as it is and may be null, for example for an exception
        // built without one.
        onFailure(e.getMessage());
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

    protected abstract String getTag();

    protected abstract void onSuccess(String s);

    protected abstract void onFailure(String errorMsg);
}
