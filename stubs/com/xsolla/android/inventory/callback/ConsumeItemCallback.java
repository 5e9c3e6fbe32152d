// Stand-in for the Xsolla Android SDKs (store, payments, inventory; refused by the registry): only the members the pay module calls.
package com.xsolla.android.inventory.callback;

public interface ConsumeItemCallback {
    void onSuccess();

    void onError(Throwable throwable, String errorMessage);
}
