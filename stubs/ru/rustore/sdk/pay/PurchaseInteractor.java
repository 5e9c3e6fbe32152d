// Stand-in for the RuStore Pay SDK (ru.rustore.sdk.pay, not served by Maven): only the members the pay module calls.
package ru.rustore.sdk.pay;

import java.util.ArrayList;
import java.util.List;

import ru.rustore.sdk.core.tasks.Task;
import ru.rustore.sdk.pay.model.DeveloperPayload;
import ru.rustore.sdk.pay.model.InvoiceId;
import ru.rustore.sdk.pay.model.ProductPurchaseParams;
import ru.rustore.sdk.pay.model.ProductPurchaseResult;
import ru.rustore.sdk.pay.model.ProductType;
import ru.rustore.sdk.pay.model.Purchase;
import ru.rustore.sdk.pay.model.PurchaseId;
import ru.rustore.sdk.pay.model.PurchaseStatus;
import ru.rustore.sdk.pay.model.RuStorePaymentException;

/**
 * Answers unpaid: no purchases are held, every purchase is cancelled by the user, and there is
 * nothing to confirm. A test may set one purchase with {@link #setTestPurchase}; it then pays
 * the next purchase of its product and can be confirmed once.
 */
public class PurchaseInteractor {

    /** Product id, purchase id and invoice id. */
    private static String[] testPurchase;
    /** Paid and not yet confirmed. */
    private static String[] paidPurchase;

    public static void setTestPurchase(String productId, String purchaseId, String invoiceId) {
        testPurchase = productId == null ? null : new String[]{productId, purchaseId, invoiceId};
        paidPurchase = null;
    }

    /**
     * Always empty, whatever the filters; the real call lists the user's purchases from RuStore.
     */
    public Task<List<Purchase>> getPurchases(ProductType productType, PurchaseStatus purchaseStatus) {
        return Task.success((List<Purchase>) new ArrayList<Purchase>());
    }

    /**
     * No payment sheet is shown; the result comes from the test purchase alone.
     */
    public Task<ProductPurchaseResult> purchaseTwoStep(ProductPurchaseParams params) {
        if (testPurchase != null && testPurchase[0].equals(params.getProductId().getValue())) {
            paidPurchase = testPurchase;
            testPurchase = null;
            return Task.success(new ProductPurchaseResult(new PurchaseId(paidPurchase[1]), new InvoiceId(paidPurchase[2])));
        }
        return Task.failure(new RuStorePaymentException.ProductPurchaseCancelled(new PurchaseId("")));
    }

    public Task<Void> confirmTwoStepPurchase(PurchaseId purchaseId, DeveloperPayload developerPayload) {
        if (paidPurchase != null && paidPurchase[1].equals(purchaseId.getValue())) {
            paidPurchase = null;
            return Task.success(null);
        }
        return Task.failure(new RuStorePaymentException.ProductPurchaseException("purchase not found"));
    }
}
