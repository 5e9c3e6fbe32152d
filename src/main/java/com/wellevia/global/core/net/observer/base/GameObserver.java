/*
 * Adds only a context to NetObserver's handling; the subclasses read it as mContext, mostly to
 * build their setTag.
 */
package com.wellevia.global.core.net.observer.base;

import android.content.Context;

import com.wellevia.global.base.net.observer.NetObserver;

/**
 * NetObserver for requests that run without any UI of their own, such as those made for the
 * game or in the background. The context is kept for the subclasses.
 */
public abstract class GameObserver<T> extends NetObserver<T> {

    protected Context mContext;

    public GameObserver(Context context) {
        this.mContext = context;
    }
}
