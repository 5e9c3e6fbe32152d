package com.wellevia.global.core.moudle.pay.taptap;

import android.content.Context;

import com.taptap.payment.iap.api.bean.Purchase;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.observer.base.GameObserver;

/**
 * 支付逻辑处理
 */
class PayPurchaseCallback extends GameObserver<Object> {

    final Purchase purchase;
    final PayPurchaseObserver purchaseObserver;

    PayPurchaseCallback(PayPurchaseObserver purchaseObserver,Context context, Purchase purchase) {
        super(context);
        this.purchaseObserver = purchaseObserver;
        this.purchase = purchase;
    }

    @Override
    protected void onError(int errorCode, String errorMessage) {
        // Product id and uid here come from the pay implementation, unlike onSuccess, which reads
        // them from the request bean.
        RecordManager.getInstance().recordVerifyResult(purchaseObserver.productListener.payImpl.getChannelName(),purchaseObserver.productListener.payImpl.productId,purchaseObserver.productListener.payImpl.uid,"failed",errorMessage);
        // A failed server record in the pay flow is reported as a pay failure with code 1, and the
        // purchase stays unfinished.
        purchaseObserver.productListener.payImpl.notifyPayFailure(purchaseObserver.productListener.activity, 1);
    }

    @Override
    protected void onSuccess(Object data) {
        RecordManager.getInstance().recordVerifyResult(purchaseObserver.productListener.payImpl.getChannelName(),purchaseObserver.productListener.bean.getProductId(),purchaseObserver.productListener.bean.getUid(),"success","");
        // Finish purchase API call to call after Merchant server stores the purchase info
        TapTapIapClient.finishPurchase(purchase,new PayFinishListener(this));
    }

    @Override
    protected String setTag() {
        return purchaseObserver.productListener.activity.toString();
    }
}
