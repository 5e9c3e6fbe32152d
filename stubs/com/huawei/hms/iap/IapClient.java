// Stand-in for Huawei HMS In-App Purchases (com.huawei.hms.iap, refused by the registry): only the members the pay module calls.
package com.huawei.hms.iap;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.IsSandboxActivatedReq;
import com.huawei.hms.iap.entity.IsSandboxActivatedResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

/**
 * Answers unpaid: the environment is ready, there are no products and nothing owned, no purchase
 * screen can be opened, and a purchase result reads as cancelled (60000); unless a test set
 * products and a purchase (see {@link Iap#setTestPurchase}).
 */
public class IapClient {

    public static final class PriceType {
        public static final int IN_APP_CONSUMABLE = 0;
    }

    /**
     * Always succeeds here; under HMS this fails when HMS Core is missing or the user is not
     * signed in.
     */
    public Task<IsEnvReadyResult> isEnvReady() {
        return Tasks.fromResult(new IsEnvReadyResult());
    }

    public Task<IsSandboxActivatedResult> isSandboxActivated(IsSandboxActivatedReq req) {
        return Tasks.fromResult(new IsSandboxActivatedResult());
    }

    public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
        ProductInfoResult result = new ProductInfoResult();
        for (ProductInfo product : Iap.testProducts) {
            if (req.getProductIds().contains(product.getProductId())) {
                result.getProductInfoList().add(product);
            }
        }
        return Tasks.fromResult(result);
    }

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        if (Iap.testPurchase != null && Iap.field(Iap.testPurchase, "productId").equals(req.getProductId())) {
            Iap.purchaseInFlow = Iap.testPurchase;
            Iap.testPurchase = null;
            return Tasks.fromResult(new PurchaseIntentResult(new Status(new Intent("com.huawei.hms.iap.PURCHASE"))));
        }
        return Tasks.fromResult(new PurchaseIntentResult());
    }

    /**
     * Always empty, even while a paid purchase awaits consumption, whereas HMS returns owned
     * unconsumed purchases.
     */
    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        return Tasks.fromResult(new OwnedPurchasesResult());
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        if (Iap.paidPurchase != null && Iap.field(Iap.paidPurchase, "purchaseToken").equals(req.getPurchaseToken())) {
            Iap.paidPurchase = null;
            return Tasks.fromResult(new ConsumeOwnedPurchaseResult());
        }
        return Tasks.fromException(new IapApiException(IapApiException.ORDER_PRODUCT_NOT_OWNED));
    }

    /**
     * The intent is ignored, unlike HMS, which reads the purchase result from it.
     */
    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        if (Iap.purchaseInFlow != null) {
            Iap.paidPurchase = Iap.purchaseInFlow;
            Iap.purchaseInFlow = null;
            return new PurchaseResultInfo(0, Iap.paidPurchase[0], Iap.paidPurchase[1]);
        }
        return new PurchaseResultInfo(60000);
    }
}
