/*
 * Shared base for login platforms: bind and login store the context and listener, then run
 * checkConfig, initThird and the platform's login step in that order, stopping when checkConfig
 * returns false. Subclasses report outcomes only through mThirdLoginCallback, and requestSecond
 * gives them a way to run an extra HTTP call off the main thread with the result back on it.
 */
package com.wellevia.global.login.factory;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.login.LoginListener;
import com.wellevia.global.login.net.HttpClient;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class BaseLoginPlatform implements LoginPlatform {
    /**
     * Some subclasses cast this to Activity to start login screens, so callers pass an Activity.
     */
    protected Context mContext;
    protected LoginListener mThirdLoginCallback;

    protected abstract boolean checkConfig();

    protected abstract void initThird();

    protected abstract void thirdLogin();

    /**
     * Same gate as login, but a failed config check here is silent.
     */
    public void bind(Context context, LoginListener callback) {
        this.mThirdLoginCallback = callback;
        this.mContext = context;
        // initThird must run before thirdBind or thirdLogin, since subclasses build their SDK
        // objects there.
        if (checkConfig()) {
            initThird();
            thirdBind();
        }
    }

    public void login(Context context, LoginListener callback) {
        this.mThirdLoginCallback = callback;
        this.mContext = context;
        if (checkConfig()) {
            initThird();
            thirdLogin();
        } else if (LogUtils.isDebug()) {
            new AlertDialog.Builder(context).setMessage(getClass().getSimpleName() + "没有配置，请联系产品").setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).create().show();
        }
    }

    protected void requestSecond(final Request request, Observer observer) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                // Runs synchronously on the io scheduler; an exception thrown here is passed to
                // the observer's onError by Observable.create.
                Response response = HttpClient.getInstance().newCall(request).execute();
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body == null) {
                        e.onError(new RuntimeException("response body is null"));
                        return;
                    }
                    // Exactly one item, the whole body text, then completion; the observer
                    // receives them on the main thread.
                    e.onNext(body.string());
                    e.onComplete();
                    return;
                }
                e.onError(new RuntimeException("response.isSuccessful is false"));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * By default binding is just a normal login.
     */
    protected void thirdBind() {
        thirdLogin();
    }
}
