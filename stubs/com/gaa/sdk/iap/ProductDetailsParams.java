// Stand-in for ONE store's GAA IAP SDK (com.gaa.sdk.iap, not served by Maven): only the members the gateway calls.
package com.gaa.sdk.iap;

import java.util.List;

public class ProductDetailsParams {
    private List<String> productIdList;

    List<String> getProductIdList() {
        return productIdList;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final ProductDetailsParams params = new ProductDetailsParams();

        public Builder setProductIdList(List<String> productIdList) {
            params.productIdList = productIdList;
            return this;
        }

        /**
         * Ignored in this stub, so a query matches products of any type. The real SDK queries only
         * that type.
         */
        public Builder setProductType(String productType) {
            return this;
        }

        public ProductDetailsParams build() {
            return params;
        }
    }
}
