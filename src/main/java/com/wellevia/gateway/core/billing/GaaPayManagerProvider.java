/*
 * Exposes ONE store billing through the PayManager interface as a stateless singleton. Each call,
 * including its hasProgress and payload arguments, is passed unchanged to the OneStorePayHelper
 * singleton, which holds all the behaviour and state.
 */
package com.wellevia.gateway.core.billing;

import android.content.Context;

import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.gateway.core.pay.PayManager;

import java.util.List;

/**
 * The ONE store (GAA) {@link PayManager}: pay type 1. Every call goes to {@link OneStorePayHelper}.
 */
public class GaaPayManagerProvider implements PayManager {

    /**
     * Eager singleton with no fields, so sharing it adds no state of its own.
     */
    private static final GaaPayManagerProvider INSTANCE = new GaaPayManagerProvider();

    private GaaPayManagerProvider() {
    }

    /**
     * Returned as PayManager so that callers depend only on the interface.
     */
    public static PayManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void init(Context context) {
        // Both singletons are looked up on every call rather than stored.
        OneStorePayHelper.getInstance().init(context);
    }

    @Override
    public void queryProducts(Context context, List<String> productIds, boolean hasProgress,
                              IGWSdkAPICallback.ISdkSkuDetailsCallback callback) {
        OneStorePayHelper.getInstance().queryProducts(context, productIds, hasProgress, callback);
    }

    @Override
    public void pay(Context context, String productId, String payload, String orderId,
                    IGWSdkAPICallback.ISdkPayCallback callback) {
        OneStorePayHelper.getInstance().pay(context, productId, payload, orderId, callback);
    }

    @Override
    public void consume(Context context, String sku, IGWSdkAPICallback.ISdkConsumeCallback callback) {
        OneStorePayHelper.getInstance().consume(context, sku, callback);
    }

    @Override
    public void consumeWithProgress(Context context, String sku, String payload, boolean hasProgress,
                                    IGWSdkAPICallback.ISdkConsumeCallback callback) {
        // This class never shows or dismisses a loading view; progress handling happens in
        // OneStorePayHelper.
        OneStorePayHelper.getInstance().consumeWithProgress(context, sku, payload, hasProgress, callback);
    }
}
