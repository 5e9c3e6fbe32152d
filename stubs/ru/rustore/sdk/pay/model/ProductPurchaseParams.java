// Stand-in for the RuStore Pay SDK (ru.rustore.sdk.pay, not served by Maven): only the members the pay module calls.
package ru.rustore.sdk.pay.model;

public class ProductPurchaseParams {
    /**
     * Keeps the product id only; drops the rest.
     */
    public ProductPurchaseParams(ProductId productId, Integer quantity, String orderId,
                                 DeveloperPayload developerPayload, String appUserId, String appUserEmail) {
        this.productId = productId;
    }

    private final ProductId productId;

    public ProductId getProductId() {
        return productId;
    }
}
