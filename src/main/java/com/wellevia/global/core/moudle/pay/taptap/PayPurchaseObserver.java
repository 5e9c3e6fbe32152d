/*
 * Handles the TapTap purchase result. An OK result with a purchase asks the server to create a
 * third-party order record, a user cancel becomes a pay cancel, and anything else becomes a pay
 * failure.
 */
package com.wellevia.global.core.moudle.pay.taptap;

import com.taptap.payment.iap.api.PurchaseUpdatedListener;
import com.taptap.payment.iap.api.bean.Purchase;
import com.taptap.payment.protocol.bean.TapPaymentResponseCode;
import com.taptap.payment.protocol.bean.TapPaymentResult;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.core.net.AccountApi;

/**
 * Result of the TapTap billing flow. A paid purchase is first recorded by the server;
 * PayPurchaseCallback then finishes it.
 */
class PayPurchaseObserver implements PurchaseUpdatedListener {

    /**
     * Supplies the activity and the pay implementation used for every notification.
     */
    final PayProductListener productListener;

    PayPurchaseObserver(PayProductListener productListener) {
        this.productListener = productListener;
    }

    @Override
    public void onPurchaseUpdated(TapPaymentResult result, Purchase purchase) {
        LogUtils.d("---TapTapPayImpl---onPurchaseUpdated: " + result.getResponseCode().getValue() + ":" + result.getDebugMessage());
        // An OK result with a null purchase is not a success; it falls to the last branch and
        // fails with OK's own value.
        if (result.getResponseCode() == TapPaymentResponseCode.OK && purchase != null) {
            // PayPurchaseCallback gets this observer, the activity and the purchase, to act on the
            // server's reply.
            AccountApi.createThirdOrderRecord(productListener.activity, true, purchase.getOrderId(),
                    new PayPurchaseCallback(this, productListener.activity, purchase));
        } else if (result.getResponseCode() == TapPaymentResponseCode.USER_CANCELED) {
            productListener.payImpl.notifyPayCancel(productListener.activity);
        } else {
            productListener.payImpl.notifyPayFailure(productListener.activity, result.getResponseCode().getValue());
        }
    }
}
