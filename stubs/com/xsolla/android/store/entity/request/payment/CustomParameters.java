// Stand-in for the Xsolla Android SDKs (store, payments, inventory; refused by the registry): only the members the pay module calls.
package com.xsolla.android.store.entity.request.payment;

public class CustomParameters {

    public static class Builder {
        /**
         * Drops the parameter; the real builder keeps it.
         */
        public Builder addParam(java.lang.String key, Value value) {
            return this;
        }

        public CustomParameters build() {
            return new CustomParameters();
        }
    }

    public abstract static class Value {

        public static class String extends Value {
            public String(java.lang.String value) {
            }
        }
    }
}
