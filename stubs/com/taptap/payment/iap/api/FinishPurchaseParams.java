// Stand-in for the TapTap SDK and its IAP module (com.taptap.sdk.core, com.taptap.payment, not served by Maven): only the members the pay module calls.
package com.taptap.payment.iap.api;

public class FinishPurchaseParams {

    String id;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final FinishPurchaseParams params = new FinishPurchaseParams();

        public Builder setId(String id) {
            params.id = id;
            return this;
        }

        /**
         * Both token setters drop their value, unlike TapTap's builder, which keeps them.
         */
        public Builder setOrderToken(String orderToken) {
            return this;
        }

        public Builder setPurchaseToken(String purchaseToken) {
            return this;
        }

        public FinishPurchaseParams build() {
            return params;
        }
    }
}
