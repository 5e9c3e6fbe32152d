/*
 * Fallback channel that answers every call at once with a fixed result. It opens no store
 * connection and shows no loading view.
 */
package com.wellevia.gateway.core.pay;

import android.content.Context;

import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.gateway.core.utils.GwLogger;

import java.util.List;

/**
 * Used when the configured pay type is unknown or its billing library is not in the app: every
 * query and purchase fails, and there is never anything to consume.
 */
public class DefaultPayManager implements PayManager {

    /**
     * Error code for calls made without a usable billing library.
     */
    static final int ERROR_NO_BILLING = -1;

    @Override
    public void init(Context context) {
        // Only logs. Nothing is kept, so later calls behave the same whether or not init ran.
        GwLogger.error("--DefaultPayManager--no billing library for this pay type");
    }

    @Override
    public void queryProducts(Context context, List<String> productIds, boolean hasProgress,
                              IGWSdkAPICallback.ISdkSkuDetailsCallback callback) {
        // Fails synchronously, before this method returns, unlike the store channels, whose
        // answers come later.
        callback.onQueryFailure(ERROR_NO_BILLING);
    }

    @Override
    public void pay(Context context, String productId, String payload, String orderId,
                    IGWSdkAPICallback.ISdkPayCallback callback) {
        callback.onPayFailure(ERROR_NO_BILLING);
    }

    @Override
    public void consume(Context context, String sku, IGWSdkAPICallback.ISdkConsumeCallback callback) {
        // Reports nothing to consume rather than a failure, so a consume ends quietly whatever sku
        // or payload is given.
        callback.onNoConsume();
    }

    @Override
    public void consumeWithProgress(Context context, String sku, String payload, boolean hasProgress,
                                    IGWSdkAPICallback.ISdkConsumeCallback callback) {
        callback.onNoConsume();
    }
}
