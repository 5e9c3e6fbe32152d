/*
 * Continues a pay request once product details come back. It finds the product whose id matches
 * the requested one and starts the purchase with an order JSON built from the order id. A failed
 * query, or a result without the requested product, is reported to the pay callback as a failure.
 * The purchase result goes to a BillingCallback that is given this object, so it can reach the
 * stored order id, payload, context and pay callback.
 */
package com.wellevia.gateway.core.billing;

import android.content.Context;

import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.gateway.core.bean.Product;
import com.wellevia.gateway.core.utils.GwLogger;

import java.util.List;

class PayQueryCallback implements IGWSdkAPICallback.ISdkSkuDetailsCallback {
    final OneStorePayHelper outer;
    final  String orderId;
    final  String productId;
    final  IGWSdkAPICallback.ISdkPayCallback payCallback;
    final  Context context;
    final  String payload;

    PayQueryCallback(OneStorePayHelper oneStorePayHelper, String orderId, String productId, IGWSdkAPICallback.ISdkPayCallback payCallback, Context context, String payload) {
        this.outer = oneStorePayHelper;
        this.orderId = orderId;
        this.productId = productId;
        this.payCallback = payCallback;
        this.context = context;
        this.payload = payload;
    }

    @Override
    public void onQueryFailure(int errorCode) {
        GwLogger.error("--OneStorePayHelper--pay query :error code  is " + errorCode);
        // The query's error code is forwarded unchanged as the pay failure code.
        payCallback.onPayFailure(errorCode);
    }

    @Override
    public void onQuerySuccess(List<Product> listData) {

        //构造orderJson
        String orderJson = outer.buildOrderJson(orderId);
        //获取商品详情
        Product toBeBillingProduct = null;
        // There is no break, so if several entries share the requested id the last one is billed.
        // Every returned product must have a non-null id, or equals throws.
        for (Product skuDetails : listData) {
            if (skuDetails.getProductId().equals(productId)) {
                toBeBillingProduct = skuDetails;
            }
        }
        if (toBeBillingProduct == null) {
            GwLogger.error("--OneStorePayHelper--pay query :toBeBillingProduct is null");
            // 40003 means the requested id was missing from the returned details, so no purchase
            // is started.
            payCallback.onPayFailure(40003);
            return;
        }
        //发起购买
        BillingService.getInstance().purchase(context, toBeBillingProduct, orderJson, new BillingCallback(this));

    }
}
