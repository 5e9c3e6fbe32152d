/*
 * Each transform call builds a new transformer with showLoading fixed into it, so one
 * RxTransformer can serve several streams, some with loading and some without.
 */
package com.wellevia.global.base.net.transform;

import android.app.Activity;
import android.content.Context;

import com.wellevia.global.base.ui.view.LoadingDialog;
import com.wellevia.global.base.utils.DialogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Scheduler transformer for any Observable: the work runs on the io scheduler and the results
 * arrive on the main thread. transform(true) also shows a LoadingDialog from subscription until
 * the stream ends or is disposed.
 */
public class RxTransformer {

    private final Context mContext;

    public RxTransformer(Context context) {
        this.mContext = context;
    }

    public <T> ObservableTransformer<T, T> transform(final boolean showLoading) {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                Observable<T> observable = upstream.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
                // LoadingDialog needs an Activity, so other contexts run without it.
                if (!showLoading || !(mContext instanceof Activity)) {
                    return observable;
                }
                // A one-element array lets both lambdas share the dialog created at subscription;
                // each apply call gets its own slot.
                final LoadingDialog[] loadingDialog = new LoadingDialog[1];
                return observable
                        .doOnSubscribe(disposable -> loadingDialog[0] = DialogUtil.showLoading(mContext))
                        .doFinally(() -> DialogUtil.dismissLoading(loadingDialog[0]));
            }
        };
    }
}
