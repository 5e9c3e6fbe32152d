// Stand-in for the RuStore Pay SDK (ru.rustore.sdk.pay, not served by Maven): only the members the pay module calls.
package ru.rustore.sdk.pay.model;

public abstract class RuStorePaymentException extends RuntimeException {

    RuStorePaymentException(String message) {
        super(message);
    }

    public static class ProductPurchaseCancelled extends RuStorePaymentException {
        private final PurchaseId purchaseId;

        public ProductPurchaseCancelled(PurchaseId purchaseId) {
            super("purchase cancelled");
            this.purchaseId = purchaseId;
        }

        public PurchaseId getPurchaseId() {
            return purchaseId;
        }
    }

    public static class ProductPurchaseException extends RuStorePaymentException {
        public ProductPurchaseException(String message) {
            super(message);
        }
    }
}
