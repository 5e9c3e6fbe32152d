// Stand-in for the Xsolla Android SDKs (store, payments, inventory; refused by the registry): only the members the pay module calls.
package com.xsolla.android.store.entity.response.payment;

public class CreateOrderResponse {
    private String token;

    public CreateOrderResponse(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
