// Stand-in for the Xsolla Android SDKs (store, payments, inventory; refused by the registry): only the members the pay module calls.
package com.xsolla.android.store;

import com.xsolla.android.store.callbacks.CreateOrderCallback;
import com.xsolla.android.store.callbacks.GetVirtualCurrencyCallback;
import com.xsolla.android.store.entity.request.payment.PaymentOptions;
import com.xsolla.android.store.entity.response.items.VirtualCurrencyResponse;

/**
 * Answers unpaid, at once: the catalogue is empty and no order can be created.
 */
public class XStore {

    public static void init(int projectId, String token) {
    }

    public static void getVirtualCurrency(GetVirtualCurrencyCallback callback) {
        callback.onSuccess(new VirtualCurrencyResponse());
    }

    public static void getVirtualCurrency(GetVirtualCurrencyCallback callback, int limit, int offset) {
        callback.onSuccess(new VirtualCurrencyResponse());
    }

    public static void createOrderByItemSku(CreateOrderCallback callback, String itemSku, PaymentOptions options) {
        callback.onError(null, "item not found: " + itemSku);
    }
}
