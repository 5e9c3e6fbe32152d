/*
 * Implements Google Play billing for the gateway on one shared BillingClient. Every Play call goes
 * through execute, which runs it at once on a ready client, or first builds and connects a new
 * one. queryDetails wraps the product query so that queryProducts and pay can share it. pay looks
 * the product up, stores the order and callback in the pending fields and launches the flow.
 * Play's answer arrives at purchasesUpdatedListener, which takes those fields, consumes the
 * purchase and reports the receipt. consume and consumeWithProgress both reach consumeOwned, which
 * queries owned purchases and consumes one of them.
 */
package com.wellevia.gateway.core.pay.googleplay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.gateway.core.bean.Product;
import com.wellevia.gateway.core.bean.PurchaseInfo;
import com.wellevia.gateway.core.pay.PayManager;
import com.wellevia.gateway.core.pay.ProductCallback;
import com.wellevia.gateway.core.report.PayLogger;
import com.wellevia.gateway.core.utils.DialogUtils;
import com.wellevia.gateway.core.utils.GwLogger;
import com.wellevia.gateway.core.view.LoadingView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.IntConsumer;

/**
 * The Google Play {@link PayManager}: pay type 0. It keeps one Play Billing connection, opened on
 * first use. A purchase is consumed as soon as Play reports it paid; its JSON and signature go on
 * as the receipt, which the server checks when the order is confirmed.
 */
public class BillingPayManagerProvider implements PayManager {

    /**
     * Failure code of a purchase Play has accepted but not yet been paid for (a pending payment);
     * it is consumed by a later consume call once paid.
     */
    static final int ERROR_PURCHASE_PENDING = -2;

    /**
     * Eager singleton; the client and the pending fields below are shared by every caller.
     */
    private static final BillingPayManagerProvider INSTANCE = new BillingPayManagerProvider();

    /**
     * Replaced by execute whenever it is null or not ready.
     */
    private BillingClient billingClient;

    /**
     * Order and callback of the purchase waiting for Play's answer. Only one purchase runs at a
     * time.
     */
    private String pendingOrderId;
    /**
     * Set together with pendingOrderId in pay and cleared together with it in the listener. A pay
     * that fails to launch clears only this field, and the listener checks only the callback.
     */
    private IGWSdkAPICallback.ISdkPayCallback pendingCallback;

    private BillingPayManagerProvider() {
    }

    public static PayManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void init(Context context) {
        // Connects early so that the first query or purchase can find a ready client. A successful
        // connection only logs; no request is queued.
        execute(context, () -> GwLogger.debug("--BillingPayManagerProvider--connected"),
                code -> GwLogger.error("--BillingPayManagerProvider--connect failed: " + code));
    }

    /**
     * Runs the request once the connection is ready; a failed connection goes to onFailure
     * instead.
     */
    private void execute(Context context, final Runnable request, final IntConsumer onFailure) {
        // With a ready client, the request runs at once on the caller's thread.
        if (billingClient != null && billingClient.isReady()) {
            request.run();
            return;
        }
        // enablePendingPurchases lets Play return purchases whose payment is still pending. The
        // listener and consumeOwned both check the purchase state for this reason.
        billingClient = BillingClient.newBuilder(context.getApplicationContext())
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Every setup code other than OK goes to onFailure, and the request never runs.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    request.run();
                } else {
                    onFailure.accept(billingResult.getResponseCode());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only logged; no caller is told. A later execute builds a new client if this one
                // is no longer ready.
                GwLogger.error("--BillingPayManagerProvider--service disconnected");
            }
        });
    }

    private void queryDetails(Context context, final List<String> productIds, final ProductCallback<List<ProductDetails>> callback) {
        execute(context, () -> {
            // Every id is asked for as a one-time (INAPP) product in a single query.
            List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
            for (String productId : productIds) {
                productList.add(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build());
            }
            QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
            billingClient.queryProductDetailsAsync(params, (billingResult, detailsList) -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // A null list becomes an empty list and still counts as a success, so callers
                    // treat it as no known products.
                    callback.onSuccess(detailsList == null ? new ArrayList<ProductDetails>() : detailsList);
                } else {
                    callback.onFailure(billingResult.getResponseCode(), billingResult.getDebugMessage());
                }
            });
        }, code -> callback.onFailure(code, "billing not connected"));
    }

    /**
     * Prices are passed on in micro units, like the other channels.
     */
    @Override
    public void queryProducts(final Context context, final List<String> productIds, boolean hasProgress,
                              final IGWSdkAPICallback.ISdkSkuDetailsCallback callback) {
        PayLogger.log(context, productIds.toString());
        // hasProgress decides whether showLoading shows anything. The returned view is dismissed
        // on both paths before the callback runs.
        final LoadingView loadingView = DialogUtils.showLoading(context, hasProgress);
        queryDetails(context, productIds, new ProductCallback<List<ProductDetails>>() {
            @Override
            public void onSuccess(List<ProductDetails> detailsList) {
                List<Product> products = new ArrayList<>();
                List<String> available = new ArrayList<>();
                for (ProductDetails details : detailsList) {
                    // Null for products that have no one-time offer. Those products are still
                    // returned, but without currency or price.
                    ProductDetails.OneTimePurchaseOfferDetails offer = details.getOneTimePurchaseOfferDetails();
                    Product product = new Product();
                    product.setProductId(details.getProductId());
                    product.setTitle(details.getTitle());
                    product.setDesc(details.getDescription());
                    if (offer != null) {
                        product.setCurrency(offer.getPriceCurrencyCode());
                        // Micro units as text: a price of 0.99 is 990000, stored as "990000".
                        product.setPrice(Long.toString(offer.getPriceAmountMicros()));
                        product.setSymbolPrice(offer.getFormattedPrice());
                    }
                    products.add(product);
                    available.add(details.getProductId());
                }
                // Lists the requested ids that Play did not return: asking for [a, b, c] and
                // getting back a and c logs [b]. removeAll drops every copy of an id, so a
                // duplicated id is handled the same way.
                List<String> unavailable = new ArrayList<>(productIds);
                unavailable.removeAll(available);
                PayLogger.logAvailable(context, available.toString());
                PayLogger.logUnavailable(context, unavailable.toString());
                DialogUtils.dismissLoading(loadingView);
                callback.onQuerySuccess(products);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                DialogUtils.dismissLoading(loadingView);
                PayLogger.logError(context, "GooglePlay: " + errorCode + " " + message);
                callback.onQueryFailure(errorCode);
            }
        });
    }

    /**
     * The product must be known to Play, else the pay fails with ITEM_UNAVAILABLE before any
     * billing screen. The payload and the order id travel as the purchase's obfuscated account and
     * profile ids. The context must be an Activity.
     */
    @Override
    public void pay(final Context context, final String productId, final String payload, final String orderId,
                    final IGWSdkAPICallback.ISdkPayCallback callback) {
        queryDetails(context, Collections.singletonList(productId), new ProductCallback<List<ProductDetails>>() {
            @Override
            public void onSuccess(List<ProductDetails> detailsList) {
                // The loop keeps the last detail whose id matches, so duplicates in Play's answer
                // resolve to the last one.
                ProductDetails productDetails = null;
                for (ProductDetails details : detailsList) {
                    if (productId.equals(details.getProductId())) {
                        productDetails = details;
                    }
                }
                if (productDetails == null) {
                    GwLogger.error("--BillingPayManagerProvider--pay: " + productId + " is not in Play");
                    // Reported with Play's ITEM_UNAVAILABLE code even though Play returned no
                    // error. The pending fields are left untouched.
                    callback.onPayFailure(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE);
                    return;
                }
                // Stored before launch because Play answers through purchasesUpdatedListener, not
                // through the result of launchBillingFlow.
                pendingOrderId = orderId;
                pendingCallback = callback;
                BillingFlowParams params = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(Collections.singletonList(
                                BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build()))
                        .setObfuscatedAccountId(payload)
                        .setObfuscatedProfileId(orderId)
                        .build();
                // The cast fails when context is not an Activity.
                BillingResult billingResult = billingClient.launchBillingFlow((Activity) context, params);
                // A flow that does not start never reaches the purchase listener.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK && pendingCallback == callback) {
                    // Cleared only if no answer has taken it yet, so the failure is reported once.
                    pendingCallback = null;
                    callback.onPayFailure(billingResult.getResponseCode());
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                // Reached both when the connection fails and when the detail query fails. Either
                // way no flow starts and the pending fields are untouched.
                PayLogger.logError(context, "GooglePlay pay query: " + errorCode + " " + message);
                callback.onPayFailure(errorCode);
            }
        });
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, purchases) -> {
        // Taken and cleared first, so a second answer for the same flow, or an answer while no pay
        // is running, only logs.
        final IGWSdkAPICallback.ISdkPayCallback callback = pendingCallback;
        final String orderId = pendingOrderId;
        pendingCallback = null;
        pendingOrderId = null;
        if (callback == null) {
            GwLogger.error("--BillingPayManagerProvider--purchase answer without a pending purchase");
            return;
        }
        int responseCode = billingResult.getResponseCode();
        // A cancel is kept apart from failures and carries no code.
        if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            callback.onPayCancel();
            return;
        }
        // OK with no purchases is still a failure, and it is reported with the OK code itself.
        if (responseCode != BillingClient.BillingResponseCode.OK || purchases == null || purchases.isEmpty()) {
            callback.onPayFailure(responseCode);
            return;
        }
        final Purchase purchase = purchases.get(0);
        // A pending payment is not consumed here and yields -2. Once it is paid, consumeOwned can
        // find and consume it.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            callback.onPayFailure(ERROR_PURCHASE_PENDING);
            return;
        }
        // The purchase is consumed before success is reported, so a successful pay always leaves
        // the product buyable again. A failed consume reports Play's code and no receipt.
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        billingClient.consumeAsync(params, (consumeResult, purchaseToken) -> {
            if (consumeResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                PurchaseInfo purchaseInfo = new PurchaseInfo();
                purchaseInfo.setReceipt(purchase.getOriginalJson());
                purchaseInfo.setReceiptSignature(purchase.getSignature());
                // The order id comes from the pending field read at the top of the listener, not
                // from the purchase.
                callback.onPaySuccess(orderId, purchaseInfo);
            } else {
                callback.onPayFailure(consumeResult.getResponseCode());
            }
        });
    };

    @Override
    public void consume(Context context, String sku, IGWSdkAPICallback.ISdkConsumeCallback callback) {
        // No loading view and no logging here; consumeWithProgress adds both around the same call.
        consumeOwned(context, sku, callback);
    }

    @Override
    public void consumeWithProgress(Context context, String sku, String payload, boolean hasProgress,
                                    final IGWSdkAPICallback.ISdkConsumeCallback callback) {
        // payload is used only for this log line and does not affect which purchase is consumed.
        final LoadingView loadingView = DialogUtils.showLoading(context, hasProgress);
        PayLogger.log(context, "consume " + sku + " for " + payload);
        consumeOwned(context, sku, new IGWSdkAPICallback.ISdkConsumeCallback() {
            @Override
            public void onConsumeSuccess() {
                // Each outcome dismisses the view before passing the result on to the caller.
                DialogUtils.dismissLoading(loadingView);
                callback.onConsumeSuccess();
            }

            @Override
            public void onConsumeFailure(int errorCode) {
                DialogUtils.dismissLoading(loadingView);
                callback.onConsumeFailure(errorCode);
            }

            @Override
            public void onNoConsume() {
                DialogUtils.dismissLoading(loadingView);
                callback.onNoConsume();
            }
        });
    }

    /**
     * Consumes the first paid, unconsumed purchase of sku (of any product when sku is empty).
     * Pending payments are left alone.
     */
    private void consumeOwned(Context context, final String sku, final IGWSdkAPICallback.ISdkConsumeCallback callback) {
        execute(context, () -> {
            // Only one-time products are queried, so purchases of other types are never consumed
            // here.
            QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();
            billingClient.queryPurchasesAsync(params, (billingResult, purchases) -> {
                // A failed query is a consume failure with Play's code. A failed connection also
                // reaches onConsumeFailure, through execute.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    callback.onConsumeFailure(billingResult.getResponseCode());
                    return;
                }
                Purchase target = null;
                if (purchases != null) {
                    // The first purchase that is paid and lists sku is chosen; with an empty sku
                    // any paid purchase matches. For sku gem with purchases [coin paid, gem
                    // pending, gem paid], the paid gem is chosen.
                    for (Purchase purchase : purchases) {
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                                && (TextUtils.isEmpty(sku) || purchase.getProducts().contains(sku))) {
                            target = purchase;
                            break;
                        }
                    }
                }
                if (target == null) {
                    // No paid match, including a list of only pending purchases, is reported as
                    // nothing to consume, not as a failure.
                    callback.onNoConsume();
                    return;
                }
                ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(target.getPurchaseToken()).build();
                // Consumes one purchase per call; further owned purchases of the same sku need
                // further calls.
                billingClient.consumeAsync(consumeParams, (consumeResult, purchaseToken) -> {
                    if (consumeResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        callback.onConsumeSuccess();
                    } else {
                        callback.onConsumeFailure(consumeResult.getResponseCode());
                    }
                });
            });
        }, callback::onConsumeFailure);
    }
}
