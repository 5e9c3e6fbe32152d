// Stand-in for ONE store's GAA IAP SDK (com.gaa.sdk.iap, not served by Maven): only the members the gateway calls.
package com.gaa.sdk.iap;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in answers unpaid: the store knows no products, holds no unconsumed purchase, and a
 * purchase flow ends as cancelled by the user. A test may set the products and one purchase with
 * {@link #setTestProducts} and {@link #setTestPurchase}; that purchase then completes the next
 * purchase flow and stays owned until consumed. Listeners are answered at once.
 */
public class PurchaseClient {

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    public static final class ResponseCode {
        public static final int RESULT_OK = 0;
        public static final int RESULT_USER_CANCELED = 1;
        public static final int RESULT_ITEM_NOT_OWNED = 8;
    }

    private static List<ProductDetail> testProducts = new ArrayList<>();
    private static PurchaseData testPurchase;
    private static PurchaseData testFlowPurchase;

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    public static void setTestProducts(List<ProductDetail> products) {
        testProducts = products == null ? new ArrayList<ProductDetail>() : products;
    }

    public static void setTestPurchase(PurchaseData purchase) {
        testPurchase = purchase;
    }

    /**
     * A purchase the player does not own yet: the next purchase flow of its product pays it, and
     * from then on it is owned until consumed, as one set with {@link #setTestPurchase}.
     */
    public static void setTestFlowPurchase(PurchaseData purchase) {
        testFlowPurchase = purchase;
    }

    private PurchaseClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Reports RESULT_OK at once and never calls onServiceDisconnected. The real client first
     * connects to the ONE store service and answers once that connection is made.
     */
    public void startConnection(PurchaseClientStateListener stateListener) {
        ready = true;
        stateListener.onSetupFinished(new IapResult(ResponseCode.RESULT_OK, "OK"));
    }

    public boolean isReady() {
        return ready;
    }

    public void queryProductDetailsAsync(ProductDetailsParams params, ProductDetailsListener detailsListener) {
        List<ProductDetail> found = new ArrayList<>();
        for (ProductDetail detail : testProducts) {
            if (params.getProductIdList().contains(detail.getProductId())) {
                found.add(detail);
            }
        }
        detailsListener.onProductDetailsResponse(new IapResult(ResponseCode.RESULT_OK, "OK"), found);
    }

    /**
     * The real flow opens the ONE store payment screen. Here the result reaches the listener
     * before this method returns.
     */
    public IapResult launchPurchaseFlow(Activity activity, PurchaseFlowParams params) {
        if (testFlowPurchase != null && testFlowPurchase.getProductId().equals(params.getProductId())) {
            testPurchase = testFlowPurchase;
            testFlowPurchase = null;
        }
        if (testPurchase != null && testPurchase.getProductId().equals(params.getProductId())) {
            List<PurchaseData> purchases = new ArrayList<>();
            purchases.add(testPurchase);
            listener.onPurchasesUpdated(new IapResult(ResponseCode.RESULT_OK, "OK"), purchases);
        } else {
            listener.onPurchasesUpdated(new IapResult(ResponseCode.RESULT_USER_CANCELED, "user canceled"), null);
        }
        return new IapResult(ResponseCode.RESULT_OK, "OK");
    }

    public void queryPurchasesAsync(String productType, QueryPurchasesListener purchasesListener) {
        List<PurchaseData> owned = new ArrayList<>();
        if (testPurchase != null) {
            owned.add(testPurchase);
        }
        purchasesListener.onPurchasesResponse(new IapResult(ResponseCode.RESULT_OK, "OK"), owned);
    }

    public void consumeAsync(ConsumeParams params, ConsumeListener consumeListener) {
        PurchaseData data = params.getPurchaseData();
        if (testPurchase != null && testPurchase.getPurchaseToken().equals(data.getPurchaseToken())) {
            testPurchase = null;
            consumeListener.onConsumeResponse(new IapResult(ResponseCode.RESULT_OK, "OK"), data);
        } else {
            consumeListener.onConsumeResponse(new IapResult(ResponseCode.RESULT_ITEM_NOT_OWNED, "not owned"), data);
        }
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public PurchaseClient build() {
            return new PurchaseClient(listener);
        }
    }
}
