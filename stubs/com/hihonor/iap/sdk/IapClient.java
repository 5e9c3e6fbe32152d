// Stand-in for the Honor IAP SDK (com.hihonor.iap.sdk, refused by the registry): only the members the pay module calls.
package com.hihonor.iap.sdk;

import android.content.Intent;

import com.hihonor.iap.sdk.bean.ConsumeReq;
import com.hihonor.iap.sdk.bean.OwnedPurchasesReq;
import com.hihonor.iap.sdk.bean.OwnedPurchasesResult;
import com.hihonor.iap.sdk.bean.ProductInfo;
import com.hihonor.iap.sdk.bean.ProductInfoReq;
import com.hihonor.iap.sdk.bean.ProductInfoResult;
import com.hihonor.iap.sdk.bean.PurchaseIntentReq;
import com.hihonor.iap.sdk.bean.PurchaseIntentResult;
import com.hihonor.iap.sdk.tasks.Task;

/**
 * Answers unpaid, at once: no products, nothing owned; a purchase screen can be opened but never
 * pays (see {@link Iap#parsePurchaseResultInfoFromIntent}), unless a test set a purchase there.
 */
public class IapClient {

    public Task<ProductInfoResult> getProductInfo(ProductInfoReq req) {
        ProductInfoResult result = new ProductInfoResult();
        for (ProductInfo product : Iap.testProducts) {
            if (req.getProductIds().contains(product.getProductId())) {
                result.getProductInfos().add(product);
            }
        }
        return Task.success(result);
    }

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        if (Iap.testPurchase != null && Iap.field(Iap.testPurchase, "productId").equals(req.getProductId())) {
            Iap.purchaseInFlow = Iap.testPurchase;
            Iap.testPurchase = null;
        }
        return Task.success(new PurchaseIntentResult(new Intent("com.hihonor.iap.PURCHASE")));
    }

    /**
     * Always empty, even while a paid purchase awaits consumption; the Honor SDK lists owned
     * unconsumed purchases.
     */
    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        return Task.success(new OwnedPurchasesResult());
    }

    public Task<Void> consumePurchase(ConsumeReq req) {
        if (Iap.paidPurchase != null && Iap.field(Iap.paidPurchase, "purchaseToken").equals(req.getPurchaseToken())) {
            Iap.paidPurchase = null;
            return Task.success(null);
        }
        return Task.failure(new ApiException(ApiException.ITEM_NOT_OWNED, "item not owned"));
    }
}
