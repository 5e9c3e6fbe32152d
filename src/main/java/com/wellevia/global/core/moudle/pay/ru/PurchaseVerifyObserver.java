/*
 * Observes the server verification of a new purchase on the pay path. A server error records a
 * failed verify result and reports pay failure with the server's status code. On success it moves
 * on to the store's two-step confirmation, whose outcome VerifySuccessListener or
 * VerifyFailureListener handles. It reaches payImpl and the activity through the
 * PurchaseResultListener it holds.
 */
package com.wellevia.global.core.moudle.pay.ru;

import android.content.Context;

import com.wellevia.gateway.core.bean.PurchaseInfo;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.observer.base.GameObserver;

class PurchaseVerifyObserver extends GameObserver<Object> {

    final PurchaseResultListener resultListener;
    final PurchaseInfo info;

    PurchaseVerifyObserver(PurchaseResultListener resultListener, Context context, PurchaseInfo purchaseInfo) {
        super(context);
        this.resultListener = resultListener;
        this.info = purchaseInfo;
    }

    @Override
    protected String setTag() {
        return resultListener.activity.toString();
    }
    @Override
    protected void onError(int statusCode, String message) {
        RecordManager.getInstance().recordVerifyResult(
                resultListener.payImpl.getChannelName(), resultListener.payImpl.productId, resultListener.payImpl.uid,
                "failed", message);
        resultListener.payImpl.notifyPayFailure(resultListener.activity, statusCode);
    }

    @Override
    protected void onSuccess(Object obj) {

        // The confirmation uses the store purchase id stored as the receipt; payment is reported
        // successful only after this confirmation succeeds.
        RuStoreApi.confirmPurchase(
                info.getReceipt(),
                new VerifySuccessListener(this),
                new VerifyFailureListener(this)
        );
    }
}
