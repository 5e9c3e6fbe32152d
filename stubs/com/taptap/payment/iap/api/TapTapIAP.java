// Stand-in for the TapTap SDK and its IAP module (com.taptap.sdk.core, com.taptap.payment, not served by Maven): only the members the pay module calls.
package com.taptap.payment.iap.api;

import android.app.Activity;

import com.taptap.payment.iap.api.bean.ProductDetails;
import com.taptap.payment.iap.api.bean.Purchase;
import com.taptap.payment.protocol.bean.TapPaymentResponseCode;
import com.taptap.payment.protocol.bean.TapPaymentResult;

import java.util.ArrayList;

/**
 * Answers unpaid, at once: no unfinished purchases, no products (every requested id comes back
 * failed), a billing flow cancelled by the user, and nothing to finish.
 */
public class TapTapIAP {

    public static Builder newBuilder() {
        return new Builder();
    }

    public void queryUnfinishedPurchaseAsync(PurchasesResponseListener listener) {
        listener.onQueryPurchasesResponse(new TapPaymentResult(TapPaymentResponseCode.OK, ""), new ArrayList<Purchase>());
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        listener.onProductDetailsResponse(new TapPaymentResult(TapPaymentResponseCode.OK, ""),
                new ArrayList<ProductDetails>(), new ArrayList<>(params.getProductIds()));
    }

    public void launchBillingFlow(Activity activity, BillingFlowParams params, PurchaseUpdatedListener listener) {
        listener.onPurchaseUpdated(new TapPaymentResult(TapPaymentResponseCode.USER_CANCELED, "user canceled"), null);
    }

    public void finishPurchaseAsync(FinishPurchaseParams params, FinishPurchaseResponseListener listener) {
        listener.onFinishPurchaseResponse(new TapPaymentResult(TapPaymentResponseCode.ITEM_NOT_OWNED, "not owned"), null);
    }

    public static class Builder {
        public TapTapIAP build() {
            return new TapTapIAP();
        }
    }
}
