// Stand-in for the Honor IAP SDK (com.hihonor.iap.sdk, refused by the registry): only the members the pay module calls.
package com.hihonor.iap.sdk.bean;

public class ConsumeReq {
    private String purchaseToken;

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
