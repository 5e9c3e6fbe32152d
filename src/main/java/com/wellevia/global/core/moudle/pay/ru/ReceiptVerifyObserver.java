/*
 * Observes the server verification of a purchase found during replenishment. Both outcomes are
 * recorded as verify results. An error reports consume failure with the server's status code.
 * Success asks the store to confirm the two-step purchase and hands the result to
 * ReceiptSuccessListener or ReceiptFailureListener. It reads payImpl and the activity from the
 * PurchaseQueryListener that created it.
 */
package com.wellevia.global.core.moudle.pay.ru;

import android.content.Context;

import com.wellevia.gateway.core.bean.PurchaseInfo;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.observer.base.GameObserver;

class ReceiptVerifyObserver extends GameObserver<Object> {

    final PurchaseQueryListener queryListener;
    final PurchaseInfo info;

    ReceiptVerifyObserver(PurchaseQueryListener queryListener, Context context, PurchaseInfo purchaseInfo) {
        super(context);
        this.queryListener = queryListener;
        this.info = purchaseInfo;
    }

    @Override
    protected String setTag() {
        return queryListener.activity.toString();
    }
    @Override
    protected void onError(int statusCode, String message) {
        RecordManager.getInstance().recordVerifyResult(
                queryListener.payImpl.getChannelName(), queryListener.payImpl.productId, queryListener.payImpl.uid,
                "failed", message);
        queryListener.payImpl.notifyConsumeFailure(queryListener.activity, statusCode);
    }

    @Override
    protected void onSuccess(Object obj) {
        RecordManager.getInstance().recordVerifyResult(
                queryListener.payImpl.getChannelName(), queryListener.payImpl.productId, queryListener.payImpl.uid,
                "success", "");

        // Confirmation comes only after the server has verified the purchase, and the receipt
        // passed here is the store purchase id.
        RuStoreApi.confirmPurchase(
                info.getReceipt(),
                new ReceiptSuccessListener(this),
                new ReceiptFailureListener(this)
        );
    }
}
