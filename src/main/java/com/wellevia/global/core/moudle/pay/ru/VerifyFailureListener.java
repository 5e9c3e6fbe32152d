/*
 * Handles a failed store confirmation on the pay path. It records a failed pay result with code
 * 204, using the product id, uid and gateway order id from the original pay request, then reports
 * pay failure with 204. It reaches that request and payImpl through PurchaseVerifyObserver's
 * resultListener.
 */
package com.wellevia.global.core.moudle.pay.ru;

import com.wellevia.global.core.moudle.record.RecordManager;

import ru.rustore.sdk.core.tasks.OnFailureListener;

class VerifyFailureListener implements OnFailureListener {

    final PurchaseVerifyObserver observer;

    VerifyFailureListener(PurchaseVerifyObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onFailure(Throwable throwable) {
        RecordManager.getInstance().recordPayResult(
                observer.resultListener.payImpl.getChannelName(), observer.resultListener.request.getProductId(), observer.resultListener.request.getUid(), observer.resultListener.request.getGatewayOrderId(),
                "failed", String.valueOf(204));

        observer.resultListener.payImpl.notifyPayFailure(observer.resultListener.activity, 204);
    }
}
