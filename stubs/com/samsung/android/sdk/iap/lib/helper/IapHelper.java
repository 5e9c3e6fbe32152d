// Stand-in for Samsung In-App Purchase (com.samsung.android.sdk.iap.lib, not served by Maven): only the members the pay module calls.
package com.samsung.android.sdk.iap.lib.helper;

import android.content.Context;

import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetProductsDetailsListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Answers unpaid, at once: no products, nothing owned, and every payment cancelled by the user
 * (error code 1). A test may set the products and one purchase with {@link #setTestProducts} and
 * {@link #setTestPurchase}; that purchase then completes the next payment for its item and can be
 * consumed once.
 */
public class IapHelper {

    private static final IapHelper INSTANCE = new IapHelper();

    private static List<ProductVo> testProducts = new ArrayList<>();
    private static PurchaseVo testPurchase;
    /** Paid and not yet consumed. */
    private static PurchaseVo paidPurchase;

    public static void setTestProducts(List<ProductVo> products) {
        testProducts = products == null ? new ArrayList<ProductVo>() : products;
    }

    public static void setTestPurchase(PurchaseVo purchase) {
        testPurchase = purchase;
        paidPurchase = null;
    }

    public static IapHelper getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * The mode is ignored; Samsung's helper uses it to choose test or live purchases.
     */
    public void setOperationMode(HelperDefine.OperationMode mode) {
    }

    public void getProductsDetails(String productIds, OnGetProductsDetailsListener listener) {
        ArrayList<ProductVo> found = new ArrayList<>();
        for (ProductVo product : testProducts) {
            if (Arrays.asList(productIds.split(",")).contains(product.getItemId())) {
                found.add(product);
            }
        }
        listener.onGetProducts(new ErrorVo(0, ""), found);
    }

    /**
     * Always empty, even while a test purchase is paid and not consumed; Samsung's list would
     * include that item.
     */
    public void getOwnedList(String productType, OnGetOwnedListListener listener) {
        listener.onGetOwnedProducts(new ErrorVo(0, ""), new ArrayList<OwnedProductVo>());
    }

    public void consumePurchasedItems(String purchaseIds, OnConsumePurchasedItemsListener listener) {
        // purchaseIds must equal the one paid id; Samsung's call takes a comma-separated list.
        if (paidPurchase != null && paidPurchase.getPurchaseId().equals(purchaseIds)) {
            paidPurchase = null;
            listener.onConsumePurchasedItems(new ErrorVo(0, ""), new ArrayList<ConsumeVo>());
            return;
        }
        listener.onConsumePurchasedItems(new ErrorVo(-1, "item not owned"), new ArrayList<ConsumeVo>());
    }

    public void startPayment(String itemId, String passThroughParam, OnPaymentListener listener) {
        if (testPurchase != null && testPurchase.getItemId().equals(itemId)) {
            paidPurchase = testPurchase;
            testPurchase = null;
            listener.onPayment(new ErrorVo(0, ""), paidPurchase);
            return;
        }
        listener.onPayment(new ErrorVo(1, "payment canceled"), null);
    }
}
