/*
 * Handles a failed store confirmation on the replenishment path. It records a failed consume
 * result with code 204 for payImpl's channel, product, uid and order id, then reports consume
 * failure with that same code. It reaches all state through ReceiptVerifyObserver's queryListener.
 */
package com.wellevia.global.core.moudle.pay.ru;

import com.wellevia.global.core.moudle.record.RecordManager;

import ru.rustore.sdk.core.tasks.OnFailureListener;

class ReceiptFailureListener implements OnFailureListener {

    final ReceiptVerifyObserver observer;

    ReceiptFailureListener(ReceiptVerifyObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onFailure(Throwable throwable) {
        RecordManager.getInstance().recordConsumeResult(
                observer.queryListener.payImpl.getChannelName(), observer.queryListener.payImpl.productId, observer.queryListener.payImpl.uid, observer.queryListener.payImpl.orderId,
                "failed", String.valueOf(204));

        observer.queryListener.payImpl.notifyConsumeFailure(observer.queryListener.activity, 204);
    }
}
