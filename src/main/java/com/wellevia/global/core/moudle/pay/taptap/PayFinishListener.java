/*
 * Final step of the pay flow: after the server has recorded the purchase and TapTap has been asked
 * to finish it, the result is logged with the gateway order id and turned into a pay success or
 * failure. Context is reached through PayPurchaseCallback, PayPurchaseObserver and
 * PayProductListener. The request bean held by PayProductListener supplies the product id, uid and
 * gateway order id.
 */
package com.wellevia.global.core.moudle.pay.taptap;

import com.taptap.payment.iap.api.FinishPurchaseResponseListener;
import com.taptap.payment.iap.api.bean.Purchase;
import com.taptap.payment.protocol.bean.TapPaymentResponseCode;
import com.taptap.payment.protocol.bean.TapPaymentResult;
import com.wellevia.gateway.core.bean.PurchaseInfo;
import com.wellevia.global.core.moudle.record.RecordManager;

/**
 * 消耗完成回调
 */
class PayFinishListener implements FinishPurchaseResponseListener {

    final PayPurchaseCallback purchaseCallback;

    PayFinishListener(PayPurchaseCallback purchaseCallback) {
        this.purchaseCallback = purchaseCallback;
    }

    /**
     * 完成消耗
     */
    @Override
    public void onFinishPurchaseResponse(TapPaymentResult result, Purchase purchase) {
        // On OK, the success callback receives a newly created PurchaseInfo with no fields set
        // here.
        if (result.getResponseCode() == TapPaymentResponseCode.OK) {
            RecordManager.getInstance().recordPayResult(purchaseCallback.purchaseObserver.productListener.payImpl.getChannelName(),purchaseCallback.purchaseObserver.productListener.bean.getProductId(),purchaseCallback.purchaseObserver.productListener.bean.getUid(),purchaseCallback.purchaseObserver.productListener.bean.getGatewayOrderId(),"success","");
            purchaseCallback.purchaseObserver.productListener.payImpl.notifyPaySuccess(purchaseCallback.purchaseObserver.productListener.activity, new PurchaseInfo());
        } else {
            // The recorded failure detail is the response code's string form, while the callback
            // gets its numeric value.
            RecordManager.getInstance().recordPayResult(purchaseCallback.purchaseObserver.productListener.payImpl.getChannelName(),purchaseCallback.purchaseObserver.productListener.bean.getProductId(),purchaseCallback.purchaseObserver.productListener.bean.getUid(),purchaseCallback.purchaseObserver.productListener.bean.getGatewayOrderId(),"failed",String.valueOf(result.getResponseCode()));
            purchaseCallback.purchaseObserver.productListener.payImpl.notifyPayFailure(purchaseCallback.purchaseObserver.productListener.activity, result.getResponseCode().getValue());
        }
    }
}
