/*
 * Handles a successful store confirmation on the replenishment path. It records a successful
 * consume result for payImpl's channel, product, uid and order id, then reports consume success
 * through payImpl. It is created by ReceiptVerifyObserver and reads all state through that
 * observer's queryListener.
 */
package com.wellevia.global.core.moudle.pay.ru;

import com.wellevia.global.core.moudle.record.RecordManager;

import ru.rustore.sdk.core.tasks.OnSuccessListener;

class ReceiptSuccessListener implements OnSuccessListener<Void> {

    final ReceiptVerifyObserver observer;

    ReceiptSuccessListener(ReceiptVerifyObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onSuccess(Void unused) {
        RecordManager.getInstance().recordConsumeResult(
                observer.queryListener.payImpl.getChannelName(), observer.queryListener.payImpl.productId, observer.queryListener.payImpl.uid, observer.queryListener.payImpl.orderId,
                "success", "");

        observer.queryListener.payImpl.notifyConsumeSuccess(observer.queryListener.activity);
    }
}
