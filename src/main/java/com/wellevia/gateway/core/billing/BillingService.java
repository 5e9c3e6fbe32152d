/*
 * Owns the single PurchaseClient that the ONE store channel uses and wraps its calls (product
 * query, purchase launch, purchase query, consume) so that each runs only once the connection is
 * set up. Every call goes through execute, which runs the request at once on a ready client, or
 * first builds and connects a new one. A purchase stores its BillingCallback in pendingPurchase.
 * The client's purchase listener takes that callback, verifies the signature, consumes the
 * purchase through consume and then reports to it. The listener's consume uses appContext, which
 * is filled in when the connection is made.
 */
package com.wellevia.gateway.core.billing;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.gaa.sdk.iap.ConsumeParams;
import com.gaa.sdk.iap.IapResult;
import com.gaa.sdk.iap.ProductDetail;
import com.gaa.sdk.iap.ProductDetailsParams;
import com.gaa.sdk.iap.PurchaseClient;
import com.gaa.sdk.iap.PurchaseClientStateListener;
import com.gaa.sdk.iap.PurchaseData;
import com.gaa.sdk.iap.PurchaseFlowParams;
import com.gaa.sdk.iap.PurchasesUpdatedListener;
import com.wellevia.gateway.core.GatewayConfig;
import com.wellevia.gateway.core.bean.Product;
import com.wellevia.gateway.core.pay.ProductCallback;
import com.wellevia.gateway.core.utils.GwLogger;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * ONE store (GAA) billing behind {@link OneStorePayHelper}. It keeps one store connection, opened
 * on first use, and checks each new purchase's signature with the ONE store public key before the
 * purchase is reported as paid.
 */
public class BillingService {

    /**
     * Signature algorithm of ONE store purchase data.
     */
    private static final String SIGNATURE_ALGORITHM = "SHA512withRSA";

    /**
     * Failure code of a purchase whose signature does not match the public key.
     */
    static final int ERROR_VERIFY_FAILED = -25;

    /**
     * Eager singleton; the client, context and pending purchase below are shared by every caller.
     */
    private static final BillingService INSTANCE = new BillingService();

    /**
     * Built by execute, and replaced whenever it is null or not ready.
     */
    private PurchaseClient purchaseClient;
    /**
     * Holds the application context rather than the caller's, so neither the client nor the
     * listener's consume holds on to an Activity.
     */
    private Context appContext;

    /**
     * The purchase waiting for the store's answer. Only one purchase runs at a time.
     */
    private BillingCallback pendingPurchase;

    private BillingService() {
    }

    public static BillingService getInstance() {
        return INSTANCE;
    }

    /**
     * Runs the request once the store connection is ready; a failed connection goes to the
     * callback instead.
     */
    private void execute(Context context, final Runnable request, final ProductCallback<?> callback) {
        // With a ready client, the request runs at once on the caller's thread.
        if (purchaseClient != null && purchaseClient.isReady()) {
            request.run();
            return;
        }
        // Otherwise a new client is built and connected, and the request runs from
        // onSetupFinished. If setup fails, the request never runs and the caller's callback gets
        // the store's code and message.
        appContext = context.getApplicationContext();
        purchaseClient = PurchaseClient.newBuilder(appContext)
                .setListener(purchasesUpdatedListener)
                .build();
        purchaseClient.startConnection(new PurchaseClientStateListener() {
            @Override
            public void onSetupFinished(IapResult iapResult) {
                if (iapResult.isSuccess()) {
                    request.run();
                } else {
                    GwLogger.error("--BillingService--connect failed: " + iapResult.getResponseCode());
                    callback.onFailure(iapResult.getResponseCode(), iapResult.getMessage());
                }
            }

            @Override
            public void onServiceDisconnected() {
                // Only logged; no pending request or callback is told.
                GwLogger.error("--BillingService--service disconnected");
            }
        });
    }

    /**
     * Prices are passed on in micro units, like the other channels.
     */
    void queryProductDetails(Context context, final List<String> productIds, final ProductCallback<List<Product>> callback) {
        execute(context, new Runnable() {
            @Override
            public void run() {
                // Only one-time (INAPP) products are asked for.
                ProductDetailsParams params = ProductDetailsParams.newBuilder()
                        .setProductIdList(productIds)
                        .setProductType(PurchaseClient.ProductType.INAPP)
                        .build();
                purchaseClient.queryProductDetailsAsync(params, (iapResult, productDetails) -> {
                    if (!iapResult.isSuccess()) {
                        callback.onFailure(iapResult.getResponseCode(), iapResult.getMessage());
                        return;
                    }
                    List<Product> products = new ArrayList<>();
                    // A null detail list is treated as no products and is still reported as a
                    // success.
                    if (productDetails != null) {
                        for (ProductDetail detail : productDetails) {
                            Product product = new Product();
                            product.setProductId(detail.getProductId());
                            product.setTitle(detail.getTitle());
                            product.setCurrency(detail.getPriceCurrencyCode());
                            // Prices are in micro units: a price of 1.99 arrives as 1990000, while
                            // the symbol price keeps the store's formatted text.
                            product.setPrice(detail.getPriceAmountMicros());
                            product.setSymbolPrice(detail.getPrice());
                            products.add(product);
                        }
                    }
                    callback.onSuccess(products);
                });
            }
        }, callback);
    }

    /**
     * The order JSON travels as the purchase's developer payload. The result arrives through the
     * connection's purchase listener. The context must be an Activity.
     */
    void purchase(final Context context, final Product product, final String orderJson, final BillingCallback callback) {
        execute(context, new Runnable() {
            @Override
            public void run() {
                // Set before launch so that the listener, which answers later, can find it. A
                // later purchase overwrites it.
                pendingPurchase = callback;
                PurchaseFlowParams params = PurchaseFlowParams.newBuilder()
                        .setProductId(product.getProductId())
                        .setProductType(PurchaseClient.ProductType.INAPP)
                        .setDeveloperPayload(orderJson)
                        .build();
                // The cast throws ClassCastException when context is not an Activity.
                IapResult iapResult = purchaseClient.launchPurchaseFlow((Activity) context, params);
                // A flow that does not start never reaches the purchase listener.
                if (!iapResult.isSuccess() && pendingPurchase == callback) {
                    // Cleared only if it still belongs to this purchase, so a purchase that the
                    // listener has already taken is not reported twice.
                    pendingPurchase = null;
                    callback.onFailure(iapResult.getResponseCode(), iapResult.getMessage());
                }
            }
        }, callback);
    }

    /**
     * An empty list is a success: nothing is left unconsumed.
     */
    void queryPurchases(Context context, final ProductCallback<List<PurchaseData>> callback) {
        execute(context, new Runnable() {
            @Override
            public void run() {
                purchaseClient.queryPurchasesAsync(PurchaseClient.ProductType.INAPP, (iapResult, purchases) -> {
                    if (iapResult.isSuccess()) {
                        // A null list from the store becomes an empty list, which callers read as
                        // nothing left to consume.
                        callback.onSuccess(purchases == null ? new ArrayList<PurchaseData>() : purchases);
                    } else {
                        callback.onFailure(iapResult.getResponseCode(), iapResult.getMessage());
                    }
                });
            }
        }, callback);
    }

    /**
     * Used both by the purchase listener and by callers consuming older purchases. Success is
     * reported only when the store accepts the consume, and it passes on the store's consumed
     * purchase.
     */
    void consume(Context context, final PurchaseData purchaseData, final ProductCallback<PurchaseData> callback) {
        execute(context, new Runnable() {
            @Override
            public void run() {
                ConsumeParams params = ConsumeParams.newBuilder().setPurchaseData(purchaseData).build();
                purchaseClient.consumeAsync(params, (iapResult, consumed) -> {
                    if (iapResult.isSuccess()) {
                        callback.onSuccess(consumed);
                    } else {
                        callback.onFailure(iapResult.getResponseCode(), iapResult.getMessage());
                    }
                });
            }
        }, callback);
    }

    /**
     * A new purchase is consumed whether or not its signature matches, so it does not stay
     * pending; a mismatch is still reported as failure {@link #ERROR_VERIFY_FAILED}, never as
     * paid.
     */
    private final PurchasesUpdatedListener purchasesUpdatedListener = (iapResult, purchases) -> {
        // The pending purchase is taken and cleared first, so any second answer for the same flow
        // only logs.
        final BillingCallback callback = pendingPurchase;
        pendingPurchase = null;
        if (callback == null) {
            GwLogger.error("--BillingService--purchase answer without a pending purchase");
            return;
        }
        if (!iapResult.isSuccess() || purchases == null || purchases.isEmpty()) {
            // A successful result with a null or empty list still counts as a failure, reported
            // with the store's code and message.
            callback.onFailure(iapResult.getResponseCode(), iapResult.getMessage());
            return;
        }
        // Only the first purchase in the list is verified, consumed and reported.
        final PurchaseData purchaseData = purchases.get(0);
        // The signature is checked before consuming, but the result is used only after the consume
        // answers. A failed consume is therefore reported with the store's code even when the
        // signature is bad.
        final boolean verified = verifyPurchase(purchaseData);
        // Uses appContext because the listener has no caller context; it was set by the execute
        // call that built this client.
        consume(appContext, purchaseData, new ProductCallback<PurchaseData>() {
            @Override
            public void onSuccess(PurchaseData consumed) {
                if (verified) {
                    callback.onSuccess(purchaseData);
                } else {
                    // The purchase is consumed but not verified, so the caller gets -25 and no
                    // receipt.
                    callback.onFailure(ERROR_VERIFY_FAILED, "purchase signature does not match");
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                callback.onFailure(errorCode, message);
            }
        });
    };

    /**
     * Checks the purchase data against its signature with the configured ONE store public key
     * (Base64 X.509). A missing key or signature fails the check.
     */
    private boolean verifyPurchase(PurchaseData purchaseData) {
        // The key is read from GatewayConfig on every check, so a changed key applies to the next
        // purchase.
        String publicKey = GatewayConfig.getInstance().getOnePublicKey();
        if (TextUtils.isEmpty(publicKey) || TextUtils.isEmpty(purchaseData.getSignature())) {
            GwLogger.error("--BillingService--no public key or signature to verify the purchase");
            return false;
        }
        try {
            // Base64.DEFAULT decoding throws IllegalArgumentException on bad input; it is caught
            // below together with key errors.
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
            signature.initVerify(key);
            // The signed bytes are the UTF-8 encoding of the original JSON, which is the same text
            // passed on as the receipt.
            signature.update(purchaseData.getOriginalJson().getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.decode(purchaseData.getSignature(), Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            GwLogger.error("--BillingService--verifyPurchase error: " + e.getMessage());
            return false;
        }
    }
}
