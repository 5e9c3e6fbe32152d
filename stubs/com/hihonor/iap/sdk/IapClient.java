// Stand-in for the Honor IAP SDK (com.hihonor.iap.sdk, refused by the registry): only the members the pay module calls.
package com.hihonor.iap.sdk;

import android.content.Intent;

import com.hihonor.iap.sdk.bean.ConsumeReq;
import com.hihonor.iap.sdk.bean.OwnedPurchasesReq;
import com.hihonor.iap.sdk.bean.OwnedPurchasesResult;
import com.hihonor.iap.sdk.bean.ProductInfoReq;
import com.hihonor.iap.sdk.bean.ProductInfoResult;
import com.hihonor.iap.sdk.bean.PurchaseIntentReq;
import com.hihonor.iap.sdk.bean.PurchaseIntentResult;
import com.hihonor.iap.sdk.tasks.Task;

/**
 * Answers unpaid, at once: no products, nothing owned; a purchase screen can be opened but never
 * pays (see {@link Iap#parsePurchaseResultInfoFromIntent}).
 */
public class IapClient {

    public Task<ProductInfoResult> getProductInfo(ProductInfoReq req) {
        return Task.success(new ProductInfoResult());
    }

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        return Task.success(new PurchaseIntentResult(new Intent("com.hihonor.iap.PURCHASE")));
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        return Task.success(new OwnedPurchasesResult());
    }

    public Task<Void> consumePurchase(ConsumeReq req) {
        return Task.failure(new ApiException(ApiException.ITEM_NOT_OWNED, "item not owned"));
    }
}
