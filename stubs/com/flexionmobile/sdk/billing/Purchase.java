// Stand-in for the Flexion billing SDK (com.flexionmobile.sdk, not served by Maven): only the members the pay module calls.
package com.flexionmobile.sdk.billing;

public class Purchase {
    private String itemId;
    private String token;
    private String rawJson;
    private String signature;

    public Purchase(String itemId, String token, String rawJson, String signature) {
        this.itemId = itemId;
        this.token = token;
        this.rawJson = rawJson;
        this.signature = signature;
    }

    public String getItemId() {
        return itemId;
    }

    public String getToken() {
        return token;
    }

    public String getRawJson() {
        return rawJson;
    }

    public String getSignature() {
        return signature;
    }
}
