/*
 * Declares the billing operations that every pay channel offers the gateway, so callers work the
 * same way against each store. This document implements it for Google Play, for ONE store and as a
 * fallback that never bills. Every result comes back through the IGWSdkAPICallback callback passed
 * to the call.
 */
package com.wellevia.gateway.core.pay;

import android.content.Context;

import com.wellevia.gateway.core.IGWSdkAPICallback;

import java.util.List;

/**
 * One store's billing as the gateway uses it: product query, purchase and consuming purchases left
 * unconsumed. {@link PayManagerFactory} picks the implementation by pay type.
 */
public interface PayManager {

    /**
     * Implementations differ here: Google Play opens its billing connection, ONE store hands over
     * to OneStorePayHelper, and the fallback only logs an error.
     */
    void init(Context context);

    /**
     * @param hasProgress whether a loading view is shown while the query runs
     */
    void queryProducts(Context context, List<String> productIds, boolean hasProgress,
                       IGWSdkAPICallback.ISdkSkuDetailsCallback callback);

    /**
     * @param payload travels with the purchase to the store
     * @param orderId the order being paid; it is reported back in onPaySuccess
     */
    void pay(Context context, String productId, String payload, String orderId,
             IGWSdkAPICallback.ISdkPayCallback callback);

    /**
     * Consumes an unconsumed purchase of sku; an empty sku takes any unconsumed purchase.
     */
    void consume(Context context, String sku, IGWSdkAPICallback.ISdkConsumeCallback callback);

    /**
     * Same as {@link #consume}, with a loading view while it runs.
     */
    void consumeWithProgress(Context context, String sku, String payload, boolean hasProgress,
                             IGWSdkAPICallback.ISdkConsumeCallback callback);
}
