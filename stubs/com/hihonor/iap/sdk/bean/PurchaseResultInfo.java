// Stand-in for the Honor IAP SDK (com.hihonor.iap.sdk, refused by the registry): only the members the pay module calls.
package com.hihonor.iap.sdk.bean;

public class PurchaseResultInfo {
    private final int returnCode;
    private final String purchaseData;
    private final String signature;

    public PurchaseResultInfo(int returnCode, String purchaseData, String signature) {
        this.returnCode = returnCode;
        this.purchaseData = purchaseData;
        this.signature = signature;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public String getSignature() {
        return signature;
    }
}
