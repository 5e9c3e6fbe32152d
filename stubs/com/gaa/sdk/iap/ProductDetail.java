// Stand-in for ONE store's GAA IAP SDK (com.gaa.sdk.iap, not served by Maven): only the members the gateway calls.
package com.gaa.sdk.iap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Built from the store's product JSON (productId, title, price, priceCurrencyCode,
 * priceAmountMicros).
 */
public class ProductDetail {
    private final JSONObject json;

    public ProductDetail(String jsonProductDetail) throws JSONException {
        this.json = new JSONObject(jsonProductDetail);
    }

    public String getProductId() {
        return json.optString("productId");
    }

    public String getTitle() {
        return json.optString("title");
    }

    public String getPrice() {
        return json.optString("price");
    }

    public String getPriceCurrencyCode() {
        return json.optString("priceCurrencyCode");
    }

    public String getPriceAmountMicros() {
        return json.optString("priceAmountMicros");
    }
}
