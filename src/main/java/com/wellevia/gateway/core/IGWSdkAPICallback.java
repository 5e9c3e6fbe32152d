/*
 * Groups three callback interfaces, one per store operation: purchase, consume and product query.
 * Each one reports either a success payload or an int error code. The consume callback adds a
 * third outcome for when there is nothing to do.
 */
package com.wellevia.gateway.core;

import com.wellevia.gateway.core.bean.Product;
import com.wellevia.gateway.core.bean.PurchaseInfo;

import java.util.List;

/**
 * Callbacks through which the gateway and the pay channels report store results to the SDK.
 */
public interface IGWSdkAPICallback {

    /**
     * Result of one purchase. Exactly one of the three methods is called per purchase.
     */
    interface ISdkPayCallback {
        /**
         * @param orderId      the order the purchase was made for
         * @param purchaseInfo the store receipt and its signature
         */
        void onPaySuccess(String orderId, PurchaseInfo purchaseInfo);

        void onPayFailure(int errorCode);

        /**
         * The purchase ended without an error code or a receipt.
         */
        void onPayCancel();
    }

    /**
     * Result of consuming a purchase left unconsumed by an earlier payment.
     */
    interface ISdkConsumeCallback {
        void onConsumeSuccess();

        void onConsumeFailure(int errorCode);

        /**
         * Nothing was waiting to be consumed.
         */
        void onNoConsume();
    }

    /**
     * Result of a product details query.
     */
    interface ISdkSkuDetailsCallback {
        /**
         * Products as the SDK maps them; see Product for the micro-unit price.
         */
        void onQuerySuccess(List<Product> products);

        void onQueryFailure(int errorCode);
    }
}
