// Stand-in for the Xsolla Android SDKs (store, payments, inventory; refused by the registry): only the members the pay module calls.
package com.xsolla.android.store.callbacks;

import com.xsolla.android.store.entity.response.items.VirtualCurrencyResponse;

public interface GetVirtualCurrencyCallback {
    void onSuccess(VirtualCurrencyResponse data);

    void onError(Throwable throwable, String errorMessage);
}
