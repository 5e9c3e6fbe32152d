/*
 * Gathers the answers of the guest-code and share-code look-ups into one Bundle and opens
 * FragmentUserCenter through ActivityUserCenter once the merged stream ends. onNext tells the
 * answers apart by the runtime type of their data, so they may arrive in either order. A failed or
 * missing answer leaves its flag out of the Bundle. onError and onComplete both open the screen,
 * and RxJava ends a stream with exactly one of them, so the screen opens once.
 */
package com.wellevia.global.core.net.observer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.wellevia.global.base.net.bean.StandardBaseResult;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.GuestCodeExist;
import com.wellevia.global.core.bean.ShareCodeExit;
import com.wellevia.global.core.ui.ActivityUserCenter;
import com.wellevia.global.core.ui.FragmentUserCenter;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of the two look-ups run together before the user center opens: whether the device
 * still has a guest account and whether the user has a share code. Each successful answer sets
 * its flag in the user center's arguments; when both have finished, failed or not, the user
 * center opens with the flags found and the callback hears that it opened.
 */
public class UserCenterCheckObserver implements Observer<StandardBaseResult<?>> {

    private final Context mContext;
    private final IGlobalSdkAPICallback.IOpenUserCenterCallback mCallback;
    /**
     * Filled in by onNext and handed whole to the user center; a flag that was never put stays
     * absent from the arguments.
     */
    private final Bundle mBundle = new Bundle();

    public UserCenterCheckObserver(Context context, IGlobalSdkAPICallback.IOpenUserCenterCallback callback) {
        this.mContext = context;
        this.mCallback = callback;
    }

    /**
     * The Disposable is not kept, so this observer cannot cancel the look-ups.
     */
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(StandardBaseResult<?> result) {
        // A result that did not succeed is dropped without a log; the screen still opens later,
        // without that flag.
        if (result == null || !result.isSuccess()) {
            return;
        }
        Object data = result.getData();
        // Data of any other type is ignored. An exist of 1 stores true; every other value stores
        // false.
        if (data instanceof GuestCodeExist) {
            mBundle.putBoolean(FragmentUserCenter.IS_EXIST_GUEST_CODE, ((GuestCodeExist) data).getExist() == 1);
        } else if (data instanceof ShareCodeExit) {
            mBundle.putBoolean(FragmentUserCenter.IS_EXIST_SHARE_CODE, ((ShareCodeExit) data).getExist() == 1);
        }
    }

    /**
     * mergeDelayError reports an error only after both look-ups have ended.
     */
    @Override
    public void onError(Throwable e) {
        LogUtils.warn("---UserCenterCheckObserver--- check fail: " + e.getMessage());
        openUserCenter();
    }

    @Override
    public void onComplete() {
        openUserCenter();
    }

    /**
     * Reached only from a terminal event, so it runs at most once per subscription; the callback
     * hears of success as soon as startActivity returns.
     */
    private void openUserCenter() {
        Intent intent = ActivityUserCenter.getIntent(mContext, FragmentUserCenter.class, mBundle);
        mContext.startActivity(intent);
        mCallback.onOpenSuccess();
    }
}
