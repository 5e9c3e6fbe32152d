/*
 * Last step of the consume flow: once TapTap answers the finish call for an unfinished purchase,
 * the result is logged through RecordManager and turned into a consume success or failure on the
 * pay implementation. All context (channel name, product id, uid, order id, activity) is read
 * through the owning ConsumeObserver and its ConsumePurchaseListener, so no state of its own is
 * kept here.
 */
package com.wellevia.global.core.moudle.pay.taptap;

import com.taptap.payment.iap.api.FinishPurchaseResponseListener;
import com.taptap.payment.iap.api.bean.Purchase;
import com.taptap.payment.protocol.bean.TapPaymentResponseCode;
import com.taptap.payment.protocol.bean.TapPaymentResult;
import com.wellevia.global.core.moudle.record.RecordManager;

/**
 * 消耗完成回调
 */
class ConsumeFinishListener implements FinishPurchaseResponseListener {

    /**
     * Back-reference through which the activity, product id and uid of the consume request are
     * reached.
     */
    final ConsumeObserver consumeObserver;

    ConsumeFinishListener(ConsumeObserver consumeObserver) {
        this.consumeObserver = consumeObserver;
    }

    /**
     * 完成消耗
     */
    @Override
    public void onFinishPurchaseResponse(TapPaymentResult result, Purchase purchase) {
        // Only OK counts as consumed; any other response code is recorded as text, and its numeric
        // value is passed to the failure callback.
        if (result.getResponseCode() == TapPaymentResponseCode.OK) {
            RecordManager.getInstance().recordConsumeResult(consumeObserver.purchaseListener.payImpl.getChannelName(), consumeObserver.purchaseListener.productId, consumeObserver.purchaseListener.uid, consumeObserver.purchaseListener.payImpl.orderId, "success", "");
            consumeObserver.purchaseListener.payImpl.notifyConsumeSuccess(consumeObserver.purchaseListener.activity);
        } else {
            RecordManager.getInstance().recordConsumeResult(consumeObserver.purchaseListener.payImpl.getChannelName(), consumeObserver.purchaseListener.productId, consumeObserver.purchaseListener.uid, consumeObserver.purchaseListener.payImpl.orderId,"failed",String.valueOf(result.getResponseCode()));
            consumeObserver.purchaseListener.payImpl.notifyConsumeFailure(consumeObserver.purchaseListener.activity, result.getResponseCode().getValue());
        }
    }
}
