/*
 * Wraps NetObserver's callbacks so that the loading dialog appears on subscribe and is dismissed
 * first in every later event, before the parent handles that event.
 */
package com.wellevia.global.core.net.observer.base;

import android.app.Activity;
import android.content.Context;

import com.wellevia.global.base.net.bean.StandardBaseResult;
import com.wellevia.global.base.net.observer.NetObserver;
import com.wellevia.global.base.ui.view.LoadingDialog;
import com.wellevia.global.base.utils.DialogUtil;

import io.reactivex.disposables.Disposable;

/**
 * NetObserver for requests started from SDK screens: a LoadingDialog is shown from subscription
 * until the answer or the error arrives, and it is dismissed before the result is handed on.
 * The dialog needs an Activity; with any other context the request runs without it.
 */
public abstract class UIObserver<T> extends NetObserver<T> {

    protected Context mContext;
    /**
     * Null when no dialog was shown, and set back to null after each dismissal, so later events
     * pass null to DialogUtil.dismissLoading.
     */
    private LoadingDialog mLoadingDialog;

    public UIObserver(Context context) {
        this.mContext = context;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // super runs first, so NetObserver receives the subscription even when no dialog is shown.
        super.onSubscribe(d);
        if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
            mLoadingDialog = DialogUtil.showLoading(mContext);
        }
    }

    @Override
    public void onNext(StandardBaseResult<T> result) {
        // Dismissed before super, so the dialog is gone before the subclass handles the result.
        dismissLoading();
        super.onNext(result);
    }

    @Override
    public void onError(Throwable e) {
        dismissLoading();
        super.onError(e);
    }

    @Override
    public void onComplete() {
        dismissLoading();
        super.onComplete();
    }

    private void dismissLoading() {
        DialogUtil.dismissLoading(mLoadingDialog);
        mLoadingDialog = null;
    }
}
