// Stand-in for the Flexion billing SDK (com.flexionmobile.sdk, not served by Maven): only the members the pay module calls.
package com.flexionmobile.sdk.billing;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers unpaid, at once: no items, nothing purchased, every purchase cancelled by the user. A
 * test may set the items and one purchase with {@link #setTestItems} and {@link #setTestPurchase};
 * that purchase then completes the next purchase of its item and can be consumed once.
 */
public class BillingService {

    private static List<Item> testItems = new ArrayList<>();
    private static Purchase testPurchase;
    /** Bought and not yet consumed. */
    private static Purchase boughtPurchase;

    public static void setTestItems(List<Item> items) {
        testItems = items == null ? new ArrayList<Item>() : items;
    }

    public static void setTestPurchase(Purchase purchase) {
        testPurchase = purchase;
        boughtPurchase = null;
    }

    public void getItemDetails(ItemType itemType, List<String> itemIds, OnResultListener<Map<String, Item>> listener) {
        Map<String, Item> found = new HashMap<>();
        for (Item item : testItems) {
            if (itemIds.contains(item.getId())) {
                found.put(item.getId(), item);
            }
        }
        listener.onSuccess(found);
    }

    public void getPurchases(ItemType itemType, List<String> itemIds, OnResultListener<Map<String, Purchase>> listener) {
        listener.onSuccess(new HashMap<String, Purchase>());
    }

    public void buyItem(Activity activity, String itemId, ItemType itemType, String developerPayload,
                        OnResultListener<Purchase> listener) {
        if (testPurchase != null && testPurchase.getItemId().equals(itemId)) {
            boughtPurchase = testPurchase;
            testPurchase = null;
            listener.onSuccess(boughtPurchase);
            return;
        }
        listener.onError(new BillingError(BillingError.USER_CANCELED, "purchase cancelled"));
    }

    public void consumePurchase(String purchaseToken, OnResultListener<Void> listener) {
        if (boughtPurchase != null && boughtPurchase.getToken().equals(purchaseToken)) {
            boughtPurchase = null;
            listener.onSuccess(null);
            return;
        }
        listener.onError(new BillingError(BillingError.ITEM_NOT_OWNED, "item not owned"));
    }
}
