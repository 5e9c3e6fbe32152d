// Stand-in for the TapTap SDK and its IAP module (com.taptap.sdk.core, com.taptap.payment, not served by Maven): only the members the pay module calls.
package com.taptap.payment.iap.api;

import android.app.Activity;

import com.taptap.payment.iap.api.bean.ProductDetails;
import com.taptap.payment.iap.api.bean.Purchase;
import com.taptap.payment.protocol.bean.TapPaymentResponseCode;
import com.taptap.payment.protocol.bean.TapPaymentResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

/**
 * Answers unpaid, at once: no unfinished purchases, no products (every requested id comes back
 * failed), a billing flow cancelled by the user, and nothing to finish. A test's
 * {@link #setTestPurchase} sells one product and pays its billing flow: the purchase keeps the
 * payload the client gave (obfuscatedAccountId), TapTap's server tells the merchant's server of
 * it, and it stays unfinished until the client finishes it.
 */
public class TapTapIAP {

    private static ProductDetails sProduct;
    private static String sOrderId;
    private static BiConsumer<String, String> sMerchantServer;
    private static final Map<String, Purchase> sUnfinished = new LinkedHashMap<>();

    /**
     * Sells the product, and pays its billing flow as TapTap order orderId; merchantServer hears
     * (TapTap order id, the purchase's payload) as TapTap's server notifies the game's server.
     * Nulls: unpaid again.
     */
    public static synchronized void setTestPurchase(ProductDetails product, String orderId, BiConsumer<String, String> merchantServer) {
        sProduct = product;
        sOrderId = orderId;
        sMerchantServer = merchantServer;
        sUnfinished.clear();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public void queryUnfinishedPurchaseAsync(PurchasesResponseListener listener) {
        List<Purchase> unfinished;
        synchronized (TapTapIAP.class) {
            unfinished = new ArrayList<>(sUnfinished.values());
        }
        listener.onQueryPurchasesResponse(new TapPaymentResult(TapPaymentResponseCode.OK, ""), unfinished);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> found = new ArrayList<>();
        List<String> failed = new ArrayList<>();
        for (String id : params.getProductIds()) {
            if (sProduct != null && sProduct.getProductId().equals(id)) {
                found.add(sProduct);
            } else {
                failed.add(id);
            }
        }
        listener.onProductDetailsResponse(new TapPaymentResult(TapPaymentResponseCode.OK, ""), found, failed);
    }

    /**
     * No payment screen opens and the activity goes unused: the listener hears the outcome before
     * this returns, unlike TapTap's SDK, which shows its checkout and calls back once the player
     * is done.
     */
    public void launchBillingFlow(Activity activity, BillingFlowParams params, PurchaseUpdatedListener listener) {
        Purchase purchase = null;
        synchronized (TapTapIAP.class) {
            if (sOrderId != null && !sUnfinished.containsKey(sOrderId) && params.productDetails != null) {
                purchase = new Purchase(sOrderId, params.productDetails.getProductId(), params.obfuscatedAccountId,
                        "order-token-" + sOrderId, "purchase-token-" + sOrderId);
                sUnfinished.put(sOrderId, purchase);
            }
        }
        if (purchase == null) {
            listener.onPurchaseUpdated(new TapPaymentResult(TapPaymentResponseCode.USER_CANCELED, "user canceled"), null);
            return;
        }
        if (sMerchantServer != null) {
            sMerchantServer.accept(purchase.getOrderId(), purchase.getObfuscatedAccountId());
        }
        listener.onPurchaseUpdated(new TapPaymentResult(TapPaymentResponseCode.OK, ""), purchase);
    }

    /**
     * The purchase is matched by id alone and answered before this returns, whereas TapTap's SDK
     * calls back only after it has finished the purchase on its side.
     */
    public void finishPurchaseAsync(FinishPurchaseParams params, FinishPurchaseResponseListener listener) {
        Purchase purchase;
        synchronized (TapTapIAP.class) {
            purchase = sUnfinished.remove(params.id);
        }
        if (purchase == null) {
            listener.onFinishPurchaseResponse(new TapPaymentResult(TapPaymentResponseCode.ITEM_NOT_OWNED, "not owned"), null);
            return;
        }
        listener.onFinishPurchaseResponse(new TapPaymentResult(TapPaymentResponseCode.OK, ""), purchase);
    }

    public static class Builder {
        public TapTapIAP build() {
            return new TapTapIAP();
        }
    }
}
