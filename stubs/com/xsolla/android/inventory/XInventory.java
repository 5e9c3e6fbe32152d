// Stand-in for the Xsolla Android SDKs (store, payments, inventory; refused by the registry): only the members the pay module calls.
package com.xsolla.android.inventory;

import com.xsolla.android.inventory.callback.ConsumeItemCallback;

/**
 * Owns nothing: every consume fails.
 */
public class XInventory {

    public static void init(int projectId, String token) {
    }

    public static void consumeItem(String sku, long quantity, String instanceId, ConsumeItemCallback callback) {
        callback.onError(null, "item not owned: " + sku);
    }
}
