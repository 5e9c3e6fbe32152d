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

import java.util.ArrayList;

/**
 * Answers unpaid, at once: no products, nothing owned, and every payment cancelled by the user
 * (error code 1).
 */
public class IapHelper {

    private static final IapHelper INSTANCE = new IapHelper();

    public static IapHelper getInstance(Context context) {
        return INSTANCE;
    }

    public void setOperationMode(HelperDefine.OperationMode mode) {
    }

    public void getProductsDetails(String productIds, OnGetProductsDetailsListener listener) {
        listener.onGetProducts(new ErrorVo(0, ""), new ArrayList<ProductVo>());
    }

    public void getOwnedList(String productType, OnGetOwnedListListener listener) {
        listener.onGetOwnedProducts(new ErrorVo(0, ""), new ArrayList<OwnedProductVo>());
    }

    public void consumePurchasedItems(String purchaseIds, OnConsumePurchasedItemsListener listener) {
        listener.onConsumePurchasedItems(new ErrorVo(-1, "item not owned"), new ArrayList<ConsumeVo>());
    }

    public void startPayment(String itemId, String passThroughParam, OnPaymentListener listener) {
        listener.onPayment(new ErrorVo(1, "payment canceled"), null);
    }
}
