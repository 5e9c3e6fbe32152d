/*
 * Handles a successful store confirmation on the pay path, the last step after the purchase and
 * its server verification. It records a successful pay result using the product id, uid and
 * gateway order id from the pay request. It then reports pay success with the PurchaseInfo that
 * holds the purchase id and invoice id.
 */
package com.wellevia.global.core.moudle.pay.ru;

import com.wellevia.global.core.moudle.record.RecordManager;

import ru.rustore.sdk.core.tasks.OnSuccessListener;

class VerifySuccessListener implements OnSuccessListener {

    final PurchaseVerifyObserver observer;

    VerifySuccessListener(PurchaseVerifyObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onSuccess(Object o) {
        RecordManager.getInstance().recordPayResult(
                observer.resultListener.payImpl.getChannelName(), observer.resultListener.request.getProductId(), observer.resultListener.request.getUid(), observer.resultListener.request.getGatewayOrderId(),
                "success", "");

        observer.resultListener.payImpl.notifyPaySuccess(observer.resultListener.activity, observer.info);
    }

}
