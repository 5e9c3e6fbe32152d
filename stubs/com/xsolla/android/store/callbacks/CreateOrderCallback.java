// Stand-in for the Xsolla Android SDKs (store, payments, inventory; refused by the registry): only the members the pay module calls.
package com.xsolla.android.store.callbacks;

import com.xsolla.android.store.entity.response.payment.CreateOrderResponse;

public interface CreateOrderCallback {
    void onSuccess(CreateOrderResponse data);

    void onError(Throwable throwable, String errorMessage);
}
