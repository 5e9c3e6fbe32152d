// Stand-in for the RuStore Pay SDK (ru.rustore.sdk.pay, not served by Maven): only the members the pay module calls.
package ru.rustore.sdk.pay;

import java.util.ArrayList;
import java.util.List;

import ru.rustore.sdk.core.tasks.Task;
import ru.rustore.sdk.pay.model.DeveloperPayload;
import ru.rustore.sdk.pay.model.ProductPurchaseParams;
import ru.rustore.sdk.pay.model.ProductPurchaseResult;
import ru.rustore.sdk.pay.model.ProductType;
import ru.rustore.sdk.pay.model.Purchase;
import ru.rustore.sdk.pay.model.PurchaseId;
import ru.rustore.sdk.pay.model.PurchaseStatus;
import ru.rustore.sdk.pay.model.RuStorePaymentException;

/**
 * Answers unpaid: no purchases are held, every purchase is cancelled by the user, and there is
 * nothing to confirm.
 */
public class PurchaseInteractor {

    public Task<List<Purchase>> getPurchases(ProductType productType, PurchaseStatus purchaseStatus) {
        return Task.success((List<Purchase>) new ArrayList<Purchase>());
    }

    public Task<ProductPurchaseResult> purchaseTwoStep(ProductPurchaseParams params) {
        return Task.failure(new RuStorePaymentException.ProductPurchaseCancelled(new PurchaseId("")));
    }

    public Task<Void> confirmTwoStepPurchase(PurchaseId purchaseId, DeveloperPayload developerPayload) {
        return Task.failure(new RuStorePaymentException.ProductPurchaseException("purchase not found"));
    }
}
