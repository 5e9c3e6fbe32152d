// Stand-in for the Xsolla Android SDKs (store, payments, inventory; refused by the registry): only the members the pay module calls.
package com.xsolla.android.store.entity.request.payment;

public class PaymentOptions {
    /**
     * Keeps none of its arguments.
     */
    public PaymentOptions(String currency, String locale, boolean isSandbox, Object settings,
                          CustomParameters customParameters) {
    }
}
