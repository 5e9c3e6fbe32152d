/*
 * Handles the server reply to the third-order record made for a matching unfinished purchase in
 * the consume flow. A server error is recorded as a failed verify and reported as a consume
 * failure with the server's error code. On success the purchase is finished with TapTap, and
 * ConsumeFinishListener reports the final result.
 */
package com.wellevia.global.core.moudle.pay.taptap;

import android.content.Context;

import com.taptap.payment.iap.api.bean.Purchase;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.observer.base.GameObserver;

/**
 * 消耗逻辑处理
 */
class ConsumeObserver extends GameObserver<Object> {

    /**
     * The TapTap purchase that is finished once the server confirms the record.
     */
    final Purchase purchase;
    final ConsumePurchaseListener purchaseListener;

    ConsumeObserver(ConsumePurchaseListener purchaseList, Context context,Purchase purchase) {
        super(context);
        this.purchaseListener = purchaseList;
        this.purchase = purchase;
    }

    @Override
    protected void onError(int errorCode, String errorMessage) {
        RecordManager.getInstance().recordVerifyResult(purchaseListener.payImpl.getChannelName(),purchaseListener.productId,purchaseListener.uid,"failed",errorMessage);
        purchaseListener.payImpl.notifyConsumeFailure(purchaseListener.activity,errorCode);
    }

    @Override
    protected void onSuccess(Object data) {
        // The finish call comes only after the server record succeeds, so TapTap never sees this
        // purchase finished while the server lacks it.
        RecordManager.getInstance().recordVerifyResult(purchaseListener.payImpl.getChannelName(),purchaseListener.productId,purchaseListener.uid,"success","");
        // Finish purchase API call to call after Merchant server stores the purchase info
        TapTapIapClient.finishPurchase(purchase,new ConsumeFinishListener(this));
    }

    @Override
    protected String setTag() {
        return purchaseListener.activity.toString();
    }
}
