// Stand-in for Google Play Billing (com.android.billingclient:billing, refused by the registry): only the members the gateway calls.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in answers unpaid: Play knows no products, holds no unconsumed purchase, and a billing
 * flow ends as cancelled by the user. A test may set the products and one purchase with
 * {@link #setTestProducts} and {@link #setTestPurchase}; that purchase then completes the next
 * billing flow for its product and stays owned until consumed. {@link #setTestOwnedPurchase}
 * sets a purchase the player already owns, left unconsumed. Listeners are answered at once.
 */
public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    private static List<ProductDetails> testProducts = new ArrayList<>();
    private static Purchase testPurchase;
    /** Bought and not yet consumed. */
    private static Purchase ownedPurchase;

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    public static void setTestProducts(List<ProductDetails> products) {
        testProducts = products == null ? new ArrayList<ProductDetails>() : products;
    }

    public static void setTestPurchase(Purchase purchase) {
        testPurchase = purchase;
    }

    public static void setTestOwnedPurchase(Purchase purchase) {
        ownedPurchase = purchase;
    }

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Answers OK at once on the caller's thread and never disconnects; the real client binds to
     * the Play service and answers later.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    public boolean isReady() {
        return ready;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener detailsListener) {
        List<ProductDetails> found = new ArrayList<>();
        for (ProductDetails details : testProducts) {
            if (params.getProductIds().contains(details.getProductId())) {
                found.add(details);
            }
        }
        detailsListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), found);
    }

    /**
     * Calls the listener before returning and shows no purchase screen; the real client shows
     * Play's screen and reports the outcome later.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (testPurchase != null && testPurchase.getProducts().contains(params.getProductId())) {
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(testPurchase);
            ownedPurchase = testPurchase;
            testPurchase = null;
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), purchases);
        } else {
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "user canceled"), null);
        }
        return new BillingResult(BillingResponseCode.OK, "");
    }

    /**
     * Ignores the product type and gives only the purchase set by setTestOwnedPurchase or
     * completed by the last billing flow.
     */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener purchasesListener) {
        List<Purchase> owned = new ArrayList<>();
        if (ownedPurchase != null) {
            owned.add(ownedPurchase);
        }
        purchasesListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), owned);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        if (ownedPurchase != null && ownedPurchase.getPurchaseToken().equals(params.getPurchaseToken())) {
            ownedPurchase = null;
            consumeListener.onConsumeResponse(new BillingResult(BillingResponseCode.OK, ""), params.getPurchaseToken());
        } else {
            consumeListener.onConsumeResponse(new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "not owned"), params.getPurchaseToken());
        }
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds even with no listener; the real builder throws then.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
