/*
 * Second step of a ONE store consume. It receives the list of unconsumed purchases, picks the one
 * matching the sku and asks BillingService to consume it. It then reports exactly one of success,
 * failure or nothing to consume to the SDK callback. Query failures and consume failures are both
 * logged and become onConsumeFailure with the store's code.
 */
package com.wellevia.gateway.core.billing;

import android.content.Context;
import android.text.TextUtils;

import com.gaa.sdk.iap.PurchaseData;
import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.gateway.core.pay.ProductCallback;
import com.wellevia.gateway.core.report.PayLogger;

import java.util.List;

/**
 * Consumes the unconsumed purchase of one sku found by a purchase query; an empty sku takes the
 * first unconsumed purchase.
 */
class ConsumeCallback implements ProductCallback<List<PurchaseData>> {

    final OneStorePayHelper outer;
    final IGWSdkAPICallback.ISdkConsumeCallback callback;
    final Context context;
    final String sku;

    ConsumeCallback(OneStorePayHelper outer, IGWSdkAPICallback.ISdkConsumeCallback callback, Context context, String sku) {
        this.outer = outer;
        this.callback = callback;
        this.context = context;
        this.sku = sku;
    }

    @Override
    public void onSuccess(List<PurchaseData> purchases) {
        PurchaseData target = null;
        // The list must not be null; BillingService.queryPurchases turns a null answer into an
        // empty list. Only the first match is taken: with sku gem_100 and purchases [coin_50,
        // gem_100, gem_100], one call consumes only the first gem_100.
        for (PurchaseData purchaseData : purchases) {
            if (TextUtils.isEmpty(sku) || sku.equals(purchaseData.getProductId())) {
                target = purchaseData;
                break;
            }
        }
        if (target == null) {
            callback.onNoConsume();
            return;
        }
        PayLogger.log(context, "consume " + target.getProductId());
        BillingService.getInstance().consume(context, target, new ProductCallback<PurchaseData>() {
            @Override
            public void onSuccess(PurchaseData consumed) {
                callback.onConsumeSuccess();
            }

            @Override
            public void onFailure(int errorCode, String message) {
                PayLogger.logError(context, "OneStore consume: " + errorCode + " " + message);
                callback.onConsumeFailure(errorCode);
            }
        });
    }

    @Override
    public void onFailure(int errorCode, String message) {
        PayLogger.logError(context, "OneStore query purchases: " + errorCode + " " + message);
        callback.onConsumeFailure(errorCode);
    }
}
