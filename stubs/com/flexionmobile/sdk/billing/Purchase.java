// Stand-in for the Flexion billing SDK (com.flexionmobile.sdk, not served by Maven): only the members the pay module calls.
package com.flexionmobile.sdk.billing;

public class Purchase {
    private String token;
    private String rawJson;
    private String signature;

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
