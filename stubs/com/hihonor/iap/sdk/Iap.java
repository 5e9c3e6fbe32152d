// Stand-in for the Honor IAP SDK (com.hihonor.iap.sdk, refused by the registry): only the members the pay module calls.
package com.hihonor.iap.sdk;

import android.app.Activity;
import android.content.Intent;

import com.hihonor.iap.sdk.bean.ProductInfo;
import com.hihonor.iap.sdk.bean.PurchaseResultInfo;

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
    /** Purchase data JSON (productId, purchaseToken) and its signature. */
    static String[] testPurchase;
    /** On the purchase screen. */
    static String[] purchaseInFlow;
    /** Paid and not yet consumed. */
    static String[] paidPurchase;

    /**
     * Test hook with no counterpart in the Honor IAP SDK.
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

    /**
     * Return code of a purchase the user cancelled.
     */
    public static final int ORDER_STATE_CANCEL = 60000;

    public static IapClient getIapClient(Activity activity) {
        return new IapClient();
    }

    /**
     * The stand-in's purchase screen pays only the purchase a test set; every other result reads
     * as cancelled.
     */
    public static PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        // The intent is ignored, whereas the Honor SDK parses the result the purchase screen put
        // in it.
        if (purchaseInFlow != null) {
            paidPurchase = purchaseInFlow;
            purchaseInFlow = null;
            return new PurchaseResultInfo(0, paidPurchase[0], paidPurchase[1]);
        }
        return new PurchaseResultInfo(ORDER_STATE_CANCEL, null, null);
    }
}
