// Stand-in for the Honor IAP SDK (com.hihonor.iap.sdk, refused by the registry): only the members the pay module calls.
package com.hihonor.iap.sdk.bean;

import java.util.List;

public class ProductInfoReq {
    public void setPriceType(int priceType) {
    }

    private List<String> productIds;

    public void setProductIds(List<String> productIds) {
        this.productIds = productIds;
    }

    public List<String> getProductIds() {
        return productIds;
    }
}
