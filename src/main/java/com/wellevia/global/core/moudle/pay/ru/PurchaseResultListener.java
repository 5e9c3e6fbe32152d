/*
 * Receives a successful two-step purchase started by RuPayImpl.pay and starts server verification
 * of it. The purchase id becomes the receipt and the invoice id the signature. Both are sent to
 * verifyRustorePurchase with payImpl's current order id and the flag set to true. A
 * PurchaseVerifyObserver then confirms the purchase with the store or reports failure.
 */
package com.wellevia.global.core.moudle.pay.ru;

import android.app.Activity;

import com.wellevia.gateway.core.bean.PurchaseInfo;
import com.wellevia.global.core.bean.PayRequestBean;
import com.wellevia.global.core.net.AccountApi;

import ru.rustore.sdk.core.tasks.OnSuccessListener;
import ru.rustore.sdk.pay.model.ProductPurchaseResult;

class PurchaseResultListener implements OnSuccessListener<ProductPurchaseResult> {

    final RuPayImpl payImpl;
    final Activity activity;
    /**
     * Kept so that the confirm listeners can record the product id, uid and gateway order id from
     * the original request.
     */
    final PayRequestBean request;

    PurchaseResultListener(RuPayImpl payImpl, Activity activity, PayRequestBean request) {
        this.payImpl = payImpl;
        this.activity = activity;
        this.request = request;
    }

    @Override
    public void onSuccess(ProductPurchaseResult productPurchaseResult) {
        PurchaseInfo purchaseInfo = new PurchaseInfo();
        purchaseInfo.setReceipt(productPurchaseResult.getPurchaseId().getValue());
        purchaseInfo.setReceiptSignature(productPurchaseResult.getInvoiceId().getValue());

        AccountApi.verifyRustorePurchase(activity, payImpl.orderId,
                purchaseInfo.getReceipt(), purchaseInfo.getReceiptSignature(),
                "", true, new PurchaseVerifyObserver(this, activity,  purchaseInfo));
    }
}
