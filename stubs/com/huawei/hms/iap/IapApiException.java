// Stand-in for Huawei HMS In-App Purchases (com.huawei.hms.iap, refused by the registry): only the members the pay module calls.
package com.huawei.hms.iap;

import com.huawei.hms.support.api.client.Status;

public class IapApiException extends Exception {

    static final int ORDER_PRODUCT_NOT_OWNED = 60052;

    private final int statusCode;

    public IapApiException(int statusCode) {
        super("IAP error " + statusCode);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * No error of the stand-in can be resolved by the user.
     */
    public Status getStatus() {
        return new Status();
    }
}
