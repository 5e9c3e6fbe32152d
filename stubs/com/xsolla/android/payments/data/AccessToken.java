// Stand-in for the Xsolla Android SDKs (store, payments, inventory; refused by the registry): only the members the pay module calls.
package com.xsolla.android.payments.data;

public class AccessToken {
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }
}
