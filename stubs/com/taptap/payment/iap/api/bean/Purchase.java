// Stand-in for the TapTap SDK and its IAP module (com.taptap.sdk.core, com.taptap.payment, not served by Maven): only the members the pay module calls.
package com.taptap.payment.iap.api.bean;

public class Purchase {
    private String orderId;
    private String productId;
    private String obfuscatedAccountId;
    private String orderToken;
    private String purchaseToken;

    public Purchase(String orderId, String productId, String obfuscatedAccountId, String orderToken, String purchaseToken) {
        this.orderId = orderId;
        this.productId = productId;
        this.obfuscatedAccountId = obfuscatedAccountId;
        this.orderToken = orderToken;
        this.purchaseToken = purchaseToken;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getObfuscatedAccountId() {
        return obfuscatedAccountId;
    }

    public String getOrderToken() {
        return orderToken;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
