// Stand-in for the Xsolla Android SDKs (store, payments, inventory; refused by the registry): only the members the pay module calls.
package com.xsolla.android.inventory;

import com.xsolla.android.inventory.callback.ConsumeItemCallback;
import com.xsolla.android.payments.XPayments;

/**
 * Owns nothing: every consume fails, except of an item the stand-in pay screen paid for a test
 * (see com.xsolla.android.payments.XPayments#setTestPurchase).
 */
public class XInventory {

    public static void init(int projectId, String token) {
    }

    /**
     * Answers synchronously from the test payment state, not from the Xsolla server.
     */
    public static void consumeItem(String sku, long quantity, String instanceId, ConsumeItemCallback callback) {
        if (XPayments.consumePaid(sku)) {
            callback.onSuccess();
            return;
        }
        callback.onError(null, "item not owned: " + sku);
    }
}
