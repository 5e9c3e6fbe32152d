// Stand-in for ONE store's GAA IAP SDK (com.gaa.sdk.iap, not served by Maven): only the members the gateway calls.
package com.gaa.sdk.iap;

public class PurchaseFlowParams {
    private String productId;

    String getProductId() {
        return productId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final PurchaseFlowParams params = new PurchaseFlowParams();

        public Builder setProductId(String productId) {
            params.productId = productId;
            return this;
        }

        public Builder setProductType(String productType) {
            return this;
        }

        /**
         * Dropped in this stub. The real SDK carries the payload into the purchase data.
         */
        public Builder setDeveloperPayload(String developerPayload) {
            return this;
        }

        public PurchaseFlowParams build() {
            return params;
        }
    }
}
