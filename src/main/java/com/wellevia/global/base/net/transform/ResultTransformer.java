/*
 * The operators apply in order. Subscription and work move to io, results switch to the main
 * thread, errors already in the stream may show the dialog, and then map turns a failed envelope
 * into an error. Because doOnError sits after observeOn, the dialog is built on the main thread.
 * Because it sits before map, the ApiException thrown by map never reaches showParseErrorDialog;
 * only upstream errors such as network or parsing failures do.
 */
package com.wellevia.global.base.net.transform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.wellevia.global.base.net.bean.StandardBaseResult;
import com.wellevia.global.base.net.exception.ApiException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Prepares a server request for a NetObserver: the request runs on the io scheduler and its
 * answer arrives on the main thread. A result whose code is not success becomes an ApiException
 * error carrying the server's code and message. When setShowErrorDialog(true) was called, an
 * answer that cannot be parsed (ApiException code 1005) also shows an error dialog.
 */
public class ResultTransformer<T> implements ObservableTransformer<StandardBaseResult<T>, StandardBaseResult<T>> {

    private final Context mContext;
    /**
     * Neither final nor volatile: set it before subscribing, since the lambda reads it when an
     * error arrives.
     */
    private boolean mShowErrorDialog;

    public ResultTransformer(Context context) {
        this.mContext = context;
    }

    public void setShowErrorDialog(boolean showErrorDialog) {
        this.mShowErrorDialog = showErrorDialog;
    }

    @Override
    public ObservableSource<StandardBaseResult<T>> apply(Observable<StandardBaseResult<T>> upstream) {
        return upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> {
                    if (mShowErrorDialog) {
                        showParseErrorDialog(throwable);
                    }
                })
                .map(result -> {
                    if (!result.isSuccess()) {
                        // The server's code goes into the ApiException, so NetObserver.onError,
                        // which passes ApiException codes straight through, reports that code
                        // rather than -1.
                        throw new ApiException(new Exception(result.getMsg()), result.getCode());
                    }
                    return result;
                });
    }

    private void showParseErrorDialog(Throwable throwable) {
        // handleException classifies the raw throwable; every code other than 1005 returns without
        // a dialog, so network failures stay silent here.
        ApiException apiException = ApiException.handleException(throwable);
        if (apiException.getCode() != 1005) {
            return;
        }
        // The dialog needs a live Activity window.
        if (!(mContext instanceof Activity) || ((Activity) mContext).isFinishing()) {
            return;
        }
        new AlertDialog.Builder(mContext)
                .setMessage(apiException.getMessage() + " " + apiException.getCode())
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
