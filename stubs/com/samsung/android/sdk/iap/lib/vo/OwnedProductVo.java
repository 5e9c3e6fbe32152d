// Stand-in for Samsung In-App Purchase (com.samsung.android.sdk.iap.lib, not served by Maven): only the members the pay module calls.
package com.samsung.android.sdk.iap.lib.vo;

public class OwnedProductVo {
    private String itemId;
    private String purchaseId;
    private String passThroughParam;
    private boolean isConsumable;

    public String getItemId() {
        return itemId;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public String getPassThroughParam() {
        return passThroughParam;
    }

    public boolean getIsConsumable() {
        return isConsumable;
    }
}
