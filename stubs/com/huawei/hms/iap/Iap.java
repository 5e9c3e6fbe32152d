// Stand-in for Huawei HMS In-App Purchases (com.huawei.hms.iap, refused by the registry): only the members the pay module calls.
package com.huawei.hms.iap;

import android.app.Activity;

import com.huawei.hms.iap.entity.ProductInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A test may set the products and one purchase with {@link #setTestProducts} and
 * {@link #setTestPurchase}; the purchase screen opened for that purchase's product then pays it,
 * and it can be consumed once.
 */
public class Iap {

    static List<ProductInfo> testProducts = new ArrayList<>();
    /** Purchase data JSON (productId, purchaseToken, purchaseState) and its signature. */
    static String[] testPurchase;
    /** On the purchase screen. */
    static String[] purchaseInFlow;
    /** Paid and not yet consumed. */
    static String[] paidPurchase;

    /**
     * Test hook with no counterpart in HMS IAP.
     */
    public static void setTestProducts(List<ProductInfo> products) {
        testProducts = products == null ? new ArrayList<ProductInfo>() : products;
    }

    public static void setTestPurchase(String purchaseData, String signature) {
        testPurchase = purchaseData == null ? null : new String[]{purchaseData, signature};
        purchaseInFlow = null;
        paidPurchase = null;
    }

    static String field(String[] purchase, String name) {
        try {
            return new JSONObject(purchase[0]).optString(name);
        } catch (JSONException e) {
            return "";
        }
    }
    public static IapClient getIapClient(Activity activity) {
        return new IapClient();
    }
}
