// Stand-in for the Flexion billing SDK (com.flexionmobile.sdk, not served by Maven): only the members the pay module calls.
package com.flexionmobile.sdk.billing;

import android.app.Activity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers unpaid, at once: no items, nothing purchased, every purchase cancelled by the user.
 */
public class BillingService {

    public void getItemDetails(ItemType itemType, List<String> itemIds, OnResultListener<Map<String, Item>> listener) {
        listener.onSuccess(new HashMap<String, Item>());
    }

    public void getPurchases(ItemType itemType, List<String> itemIds, OnResultListener<Map<String, Purchase>> listener) {
        listener.onSuccess(new HashMap<String, Purchase>());
    }

    public void buyItem(Activity activity, String itemId, ItemType itemType, String developerPayload,
                        OnResultListener<Purchase> listener) {
        listener.onError(new BillingError(BillingError.USER_CANCELED, "purchase cancelled"));
    }

    public void consumePurchase(String purchaseToken, OnResultListener<Void> listener) {
        listener.onError(new BillingError(BillingError.ITEM_NOT_OWNED, "item not owned"));
    }
}
