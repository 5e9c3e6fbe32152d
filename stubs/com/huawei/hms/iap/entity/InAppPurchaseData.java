// Stand-in for Huawei HMS In-App Purchases (com.huawei.hms.iap, refused by the registry): only the members the pay module calls.
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Read from the purchase data JSON (productId, purchaseToken, purchaseState: 0 purchased).
 */
public class InAppPurchaseData {
    private final JSONObject json;

    public InAppPurchaseData(String jsonData) throws JSONException {
        this.json = new JSONObject(jsonData);
    }

    public String getProductId() {
        return json.optString("productId");
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public int getPurchaseState() {
        return json.optInt("purchaseState", -1);
    }
}
