// Stand-in for Google Play Billing (com.android.billingclient:billing, refused by the registry): only the members the gateway calls.
package com.android.billingclient.api;

import java.util.List;

public class BillingFlowParams {
    private String productId;

    String getProductId() {
        return productId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> productDetailsParamsList) {
            // Keeps only the first product's id; the real params keep every entry.
            params.productId = productDetailsParamsList.get(0).productDetails.getProductId();
            return this;
        }

        /**
         * Ignored here; the real builder passes the id to Play.
         */
        public Builder setObfuscatedAccountId(String obfuscatedAccountId) {
            return this;
        }

        public Builder setObfuscatedProfileId(String obfuscatedProfileId) {
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }

    public static class ProductDetailsParams {
        private ProductDetails productDetails;

        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {
            private final ProductDetailsParams params = new ProductDetailsParams();

            public Builder setProductDetails(ProductDetails productDetails) {
                params.productDetails = productDetails;
                return this;
            }

            public ProductDetailsParams build() {
                return params;
            }
        }
    }
}
