// Stand-in for the TapTap SDK and its IAP module (com.taptap.sdk.core, com.taptap.payment, not served by Maven): only the members the pay module calls.
package com.taptap.payment.iap.api;

import java.util.ArrayList;
import java.util.List;

public class QueryProductDetailsParams {
    private final List<String> productIds = new ArrayList<>();

    List<String> getProductIds() {
        return productIds;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final QueryProductDetailsParams params = new QueryProductDetailsParams();

        public Builder setProductList(List<Product> productList) {
            for (Product product : productList) {
                params.productIds.add(product.productId);
            }
            return this;
        }

        public QueryProductDetailsParams build() {
            return params;
        }
    }

    public static class Product {
        private String productId;

        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {
            private final Product product = new Product();

            public Builder setProductId(String productId) {
                product.productId = productId;
                return this;
            }

            /**
             * The type is dropped and products match by id alone, unlike TapTap's builder, which
             * keeps the type.
             */
            public Builder setProductType(String productType) {
                return this;
            }

            public Product build() {
                return product;
            }
        }
    }
}
