// Stand-in for the Flexion billing SDK (com.flexionmobile.sdk, not served by Maven): only the members the pay module calls.
package com.flexionmobile.sdk.billing;

public interface OnResultListener<T> {
    void onSuccess(T result);

    void onError(BillingError error);
}
