/*
 * Sells and restores Flexion in-app items through one shared BillingService. pay buys with the
 * gateway order id in the payload, and consume looks up an owned copy of one product. Both hand
 * the purchase to verifyPurchase, which sends the receipt to the server and, only on server
 * success, calls consumePurchase to consume it in Flexion. A needPay flag carried along that chain
 * decides whether the base class's pay or consume notifications get the outcome. The inherited
 * orderId, productId and uid fields are read in every step, after each entry point's base call has
 * run.
 */
package com.wellevia.global.core.moudle.pay.flexion;

import android.app.Activity;

import com.flexionmobile.sdk.Flexion;
import com.flexionmobile.sdk.billing.BillingError;
import com.flexionmobile.sdk.billing.BillingService;
import com.flexionmobile.sdk.billing.Item;
import com.flexionmobile.sdk.billing.ItemType;
import com.flexionmobile.sdk.billing.OnResultListener;
import com.flexionmobile.sdk.billing.Purchase;
import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.gateway.core.bean.Product;
import com.wellevia.gateway.core.bean.PurchaseInfo;
import com.wellevia.gateway.core.bean.param.InitParam;
import com.wellevia.global.core.bean.PayRequestBean;
import com.wellevia.global.core.moudle.pay.BasePay;
import com.wellevia.global.core.moudle.pay.PayHandler;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.GameObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Flexion pay channel (the channel pay type, 4). A paid purchase is sent to the server before it
 * is consumed, so only a purchase the server accepted is consumed and reported as paid.
 */
public class FlexionPayManager extends BasePay {

    /**
     * Shared by every call; it is set by initialize or lazily by getBillingService, and never
     * reset.
     */
    private BillingService billingService;

    /**
     * Holder class: the single instance is created once, on the first getInstance call, through
     * class initialisation.
     */
    private static class InstanceHolder {
        private static final FlexionPayManager INSTANCE = new FlexionPayManager();
    }

    public static FlexionPayManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public String getChannelName() {
        return "Flexion";
    }

    @Override
    public void initialize(Activity activity, InitParam initParam) {
        // Replaces any service that getBillingService created earlier with one bound to this
        // activity.
        billingService = Flexion.createBillingService(activity);
        // The shared ready flag is set as soon as the service object exists; no Flexion round trip
        // is awaited.
        PayHandler.initialized.set(true);
    }

    /**
     * The service is created on first use if initialize has not run.
     */
    private BillingService getBillingService(Activity activity) {
        if (billingService == null) {
            billingService = Flexion.createBillingService(activity);
        }
        return billingService;
    }

    @Override
    public void querySkuDetails(final Activity activity, final List<String> productIdList, boolean isNewRequest,
                                IGWSdkAPICallback.ISdkSkuDetailsCallback callback) {
        super.querySkuDetails(activity, productIdList, isNewRequest, callback);
        // Only IN_APP items are requested; each returned Item becomes one Product, in the map's
        // iteration order.
        getBillingService(activity).getItemDetails(ItemType.IN_APP, productIdList, new OnResultListener<Map<String, Item>>() {
            @Override
            public void onSuccess(Map<String, Item> items) {
                List<Product> products = new ArrayList<>();
                for (Item item : items.values()) {
                    Product product = new Product();
                    product.setProductId(item.getId());
                    product.setTitle(item.getTitle());
                    product.setDesc(item.getDescription());
                    product.setCurrency(item.getCurrencyCode());
                    // Micro units, like the other channels.
                    product.setPrice(Long.toString(item.getPriceAmountMicros()));
                    product.setSymbolPrice(item.getPrice());
                    products.add(product);
                }
                // The requested id list goes back with the result, so an id that Flexion did not
                // return simply has no Product.
                notifyQuerySuccess(activity, productIdList, products);
            }

            @Override
            public void onError(BillingError error) {
                // Flexion's numeric code and its text description are both passed on.
                notifyQueryFailure(activity, productIdList, error.getErrorCode(), error.getDescription());
            }
        });
    }

    /**
     * The gateway order id travels in the purchase payload.
     */
    @Override
    public void pay(final Activity activity, PayRequestBean payRequestBean, IGWSdkAPICallback.ISdkPayCallback callback) {
        super.pay(activity, payRequestBean, callback);
        // Builds the developer payload from a one-entry map: gatewayOrderId mapped to the order id
        // of this request.
        String payload = buildDevelopPayLoad(Collections.singletonMap("gatewayOrderId", orderId));
        getBillingService(activity).buyItem(activity, productId, ItemType.IN_APP, payload, new OnResultListener<Purchase>() {
            @Override
            public void onSuccess(Purchase purchase) {
                // A bought item is not reported yet: it must pass the server and be consumed
                // first.
                verifyPurchase(activity, purchase, true);
            }

            @Override
            public void onError(BillingError error) {
                // Only USER_CANCELED counts as a cancel; every other Flexion code is a pay failure
                // that carries that code.
                if (error.getErrorCode() == BillingError.USER_CANCELED) {
                    notifyPayCancel(activity);
                } else {
                    notifyPayFailure(activity, error.getErrorCode());
                }
            }
        });
    }

    /**
     * Called with (uid, productId): a purchased, unconsumed productId is sent to the server and
     * consumed before a new one starts.
     */
    @Override
    public void consume(final Activity activity, String uid, final String productId, IGWSdkAPICallback.ISdkConsumeCallback callback) {
        super.consume(activity, uid, productId, callback);
        // Asks for purchases of this one product id only.
        getBillingService(activity).getPurchases(ItemType.IN_APP, Collections.singletonList(productId), new OnResultListener<Map<String, Purchase>>() {
            @Override
            public void onSuccess(Map<String, Purchase> purchases) {
                // No entry for the id means nothing is owned, so the caller is told there is
                // nothing to consume.
                Purchase purchase = purchases.get(productId);
                if (purchase == null) {
                    notifyNoConsume(activity);
                    return;
                }
                // The manager's uid field is recorded here, reached through FlexionPayManager.this
                // because the method's own uid parameter would shadow it.
                RecordManager.getInstance().recordOwnedPurchase(getChannelName(), productId, FlexionPayManager.this.uid);
                // Passing false routes the later server and consume results to the consume
                // callbacks.
                verifyPurchase(activity, purchase, false);
            }

            @Override
            public void onError(BillingError error) {
                notifyConsumeFailure(activity, error.getErrorCode());
            }
        });
    }

    /**
     * needPay routes the outcome to the pay or the consume callback. A purchase found by consume
     * is sent without an order id.
     */
    private void verifyPurchase(final Activity activity, final Purchase purchase, final boolean needPay) {
        // The raw purchase JSON and its signature form the receipt the server checks; the needPay
        // flag itself is sent as well.
        AccountApi.verifyGooglePurchase(activity, needPay ? orderId : "", purchase.getRawJson(), purchase.getSignature(),
                needPay, new GameObserver<Object>(activity) {
                    @Override
                    protected void onSuccess(Object data) {
                        RecordManager.getInstance().recordVerifyResult(getChannelName(), productId, uid, "success", "");
                        // Consuming happens only after the server has accepted the receipt. On a
                        // server error the purchase is left unconsumed, so a later consume call
                        // can find it and send it again.
                        consumePurchase(activity, purchase, needPay);
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        RecordManager.getInstance().recordVerifyResult(getChannelName(), productId, uid, "failed", msg);
                        if (needPay) {
                            notifyPayFailure(activity, code);
                        } else {
                            notifyConsumeFailure(activity, code);
                        }
                    }

                    @Override
                    protected String setTag() {
                        return activity.toString();
                    }
                });
    }

    private void consumePurchase(final Activity activity, final Purchase purchase, final boolean needPay) {
        // The purchase token from Flexion names what to consume.
        getBillingService(activity).consumePurchase(purchase.getToken(), new OnResultListener<Void>() {
            @Override
            public void onSuccess(Void result) {
                RecordManager.getInstance().recordConsumeResult(getChannelName(), productId, uid, orderId, "success", "");
                if (needPay) {
                    PurchaseInfo purchaseInfo = new PurchaseInfo();
                    purchaseInfo.setReceipt(purchase.getRawJson());
                    purchaseInfo.setReceiptSignature(purchase.getSignature());
                    // The game gets the raw JSON and signature as its receipt only after the
                    // consume succeeds.
                    notifyPaySuccess(activity, purchaseInfo);
                } else {
                    notifyConsumeSuccess(activity);
                }
            }

            @Override
            public void onError(BillingError error) {
                // The failure reason is recorded as the decimal text of Flexion's error code; for
                // example, a code of 6 is stored as "6".
                RecordManager.getInstance().recordConsumeResult(getChannelName(), productId, uid, orderId, "failed", Integer.toString(error.getErrorCode()));
                // As in verifyPurchase, needPay picks which callback hears the failure, and the
                // purchase stays unconsumed.
                if (needPay) {
                    notifyPayFailure(activity, error.getErrorCode());
                } else {
                    notifyConsumeFailure(activity, error.getErrorCode());
                }
            }
        });
    }
}
