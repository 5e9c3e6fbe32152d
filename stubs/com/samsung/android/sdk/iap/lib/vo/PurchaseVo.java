// Stand-in for Samsung In-App Purchase (com.samsung.android.sdk.iap.lib, not served by Maven): only the members the pay module calls.
package com.samsung.android.sdk.iap.lib.vo;

public class PurchaseVo {
    private String itemId;
    private String purchaseId;

    public PurchaseVo(String itemId, String purchaseId) {
        this.itemId = itemId;
        this.purchaseId = purchaseId;
    }

    public String getItemId() {
        return itemId;
    }

    public String getPurchaseId() {
        return purchaseId;
    }
}
