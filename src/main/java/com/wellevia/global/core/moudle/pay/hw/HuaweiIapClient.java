/*
 * Builds each Huawei IAP request and attaches the caller's success and failure listeners to the
 * task it returns, getting a fresh client from the activity every time. Every request that takes a
 * price type uses IN_APP_CONSUMABLE, so the product, owned-purchase and purchase calls cover
 * consumables only. The methods keep no state, and the caller decides in what order they run.
 */
package com.wellevia.global.core.moudle.pay.hw;

import android.app.Activity;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;

import org.json.JSONException;

import java.util.List;

/**
 * Thin static wrapper over the Huawei IAP client for {@link HuaweiPayManager}. All calls are for
 * consumable products; results arrive on the given listeners.
 */
class HuaweiIapClient {

    static void queryProducts(Activity activity, List<String> productIds,
                              OnSuccessListener<ProductInfoResult> successListener, OnFailureListener failureListener) {
        ProductInfoReq req = new ProductInfoReq();
        req.setPriceType(IapClient.PriceType.IN_APP_CONSUMABLE);
        req.setProductIds(productIds);
        Iap.getIapClient(activity).obtainProductInfo(req)
                .addOnSuccessListener(successListener)
                .addOnFailureListener(failureListener);
    }

    static void createPurchaseIntent(Activity activity, String productId, String payload,
                                     OnSuccessListener<PurchaseIntentResult> successListener, OnFailureListener failureListener) {
        PurchaseIntentReq req = new PurchaseIntentReq();
        req.setProductId(productId);
        req.setPriceType(IapClient.PriceType.IN_APP_CONSUMABLE);
        // The payload is set as given; the caller builds it.
        req.setDeveloperPayload(payload);
        Iap.getIapClient(activity).createPurchaseIntent(req)
                .addOnSuccessListener(successListener)
                .addOnFailureListener(failureListener);
    }

    static void checkEnvReady(Activity activity,
                              OnSuccessListener<IsEnvReadyResult> successListener, OnFailureListener failureListener) {
        // isEnvReady takes no request; its result goes straight to the listeners.
        Iap.getIapClient(activity).isEnvReady()
                .addOnSuccessListener(successListener)
                .addOnFailureListener(failureListener);
    }

    static void obtainOwnedPurchases(Activity activity,
                                     OnSuccessListener<OwnedPurchasesResult> successListener, OnFailureListener failureListener) {
        OwnedPurchasesReq req = new OwnedPurchasesReq();
        req.setPriceType(IapClient.PriceType.IN_APP_CONSUMABLE);
        // Only consumable purchases are listed, the same price type the purchase intent used.
        Iap.getIapClient(activity).obtainOwnedPurchases(req)
                .addOnSuccessListener(successListener)
                .addOnFailureListener(failureListener);
    }

    /**
     * The receipt is the purchase data JSON; its purchase token names the purchase to consume. A
     * receipt that does not parse goes to the failure listener.
     */
    static void consumePurchase(Activity activity, String receipt,
                                OnSuccessListener<ConsumeOwnedPurchaseResult> successListener, OnFailureListener failureListener) {
        ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
        try {
            // InAppPurchaseData parses the receipt JSON and throws JSONException when it is not
            // valid.
            req.setPurchaseToken(new InAppPurchaseData(receipt).getPurchaseToken());
        } catch (JSONException e) {
            // The parse error is passed on as the failure, so callers see one failure path for bad
            // receipts and for SDK errors.
            failureListener.onFailure(e);
            // Returning stops the consume request, and the success listener is never called in
            // this case.
            return;
        }
        // The Huawei consume call is made only with a token taken from a parsed receipt.
        Iap.getIapClient(activity).consumeOwnedPurchase(req)
                .addOnSuccessListener(successListener)
                .addOnFailureListener(failureListener);
    }
}
