// Stand-in for the Xsolla Android SDKs (store, payments, inventory; refused by the registry): only the members the pay module calls.
package com.xsolla.android.store;

import com.xsolla.android.store.callbacks.CreateOrderCallback;
import com.xsolla.android.store.callbacks.GetVirtualCurrencyCallback;
import com.xsolla.android.store.entity.request.payment.PaymentOptions;
import com.xsolla.android.store.entity.response.items.VirtualCurrencyResponse;
import com.xsolla.android.store.entity.response.payment.CreateOrderResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers unpaid, at once: the catalogue is empty and no order can be created. A test may set the
 * catalogue with {@link #setTestItems}; an order can then be created for an item in it.
 */
public class XStore {

    private static List<VirtualCurrencyResponse.Item> testItems = new ArrayList<>();

    public static void setTestItems(List<VirtualCurrencyResponse.Item> items) {
        testItems = items == null ? new ArrayList<VirtualCurrencyResponse.Item>() : items;
    }

    private static VirtualCurrencyResponse catalogue() {
        VirtualCurrencyResponse response = new VirtualCurrencyResponse();
        response.getItems().addAll(testItems);
        return response;
    }

    public static void init(int projectId, String token) {
    }

    /**
     * Answers at once on the caller's thread with the test catalogue; the real call fetches it
     * from the server.
     */
    public static void getVirtualCurrency(GetVirtualCurrencyCallback callback) {
        callback.onSuccess(catalogue());
    }

    public static void getVirtualCurrency(GetVirtualCurrencyCallback callback, int limit, int offset) {
        VirtualCurrencyResponse page = new VirtualCurrencyResponse();
        List<VirtualCurrencyResponse.Item> items = catalogue().getItems();
        page.getItems().addAll(items.subList(Math.min(offset, items.size()), Math.min(offset + limit, items.size())));
        callback.onSuccess(page);
    }

    /**
     * Returns a made-up token and ignores the options; the real call creates the order on the
     * server.
     */
    public static void createOrderByItemSku(CreateOrderCallback callback, String itemSku, PaymentOptions options) {
        for (VirtualCurrencyResponse.Item item : testItems) {
            if (item.getSku().equals(itemSku)) {
                callback.onSuccess(new CreateOrderResponse("order-token-" + itemSku));
                return;
            }
        }
        callback.onError(null, "item not found: " + itemSku);
    }
}
