// Stand-in for Huawei HMS In-App Purchases (com.huawei.hms.iap, refused by the registry): only the members the pay module calls.
package com.huawei.hms.iap.entity;

import java.util.List;

public class ProductInfoReq {
    /**
     * Ignored; HMS returns only products of this type.
     */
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
