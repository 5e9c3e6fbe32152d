/*
 * Adapts the outcome of one ONE store purchase, delivered by BillingService's purchase listener,
 * to the pay callback and order data that a PayQueryCallback holds. On success it logs the order
 * and passes the purchase JSON and signature on as the receipt. On failure it keeps a user cancel
 * apart from real errors, and only real errors are logged.
 */
package com.wellevia.gateway.core.billing;

import com.gaa.sdk.iap.PurchaseClient;
import com.gaa.sdk.iap.PurchaseData;
import com.wellevia.gateway.core.bean.PurchaseInfo;
import com.wellevia.gateway.core.pay.ProductCallback;
import com.wellevia.gateway.core.report.PayLogger;

/**
 * Turns the store's answer to one purchase into the pay callback of the request that
 * {@link PayQueryCallback} holds.
 */
class BillingCallback implements ProductCallback<PurchaseData> {

    /**
     * Shared with the caller. It supplies the context, product id, order id, payload and pay
     * callback that both paths read.
     */
    final PayQueryCallback queryCallback;

    BillingCallback(PayQueryCallback queryCallback) {
        this.queryCallback = queryCallback;
    }

    /**
     * The purchase is verified and consumed; its JSON and signature go on as the receipt.
     */
    @Override
    public void onSuccess(PurchaseData purchaseData) {
        PayLogger.log(queryCallback.context, "paid: " + queryCallback.productId + ", order " + queryCallback.orderId + ", payload " + queryCallback.payload);
        PurchaseInfo purchaseInfo = new PurchaseInfo();
        purchaseInfo.setReceipt(purchaseData.getOriginalJson());
        purchaseInfo.setReceiptSignature(purchaseData.getSignature());
        queryCallback.payCallback.onPaySuccess(queryCallback.orderId, purchaseInfo);
    }

    /**
     * A cancel by the user is not a failure.
     */
    @Override
    public void onFailure(int errorCode, String message) {
        if (errorCode == PurchaseClient.ResponseCode.RESULT_USER_CANCELED) {
            // A cancel writes nothing to the error log and passes no error code.
            queryCallback.payCallback.onPayCancel();
            return;
        }
        PayLogger.logError(queryCallback.context, "OneStore purchase " + queryCallback.productId + ": " + errorCode + " " + message);
        queryCallback.payCallback.onPayFailure(errorCode);
    }
}
