// Stand-in for the Flexion billing SDK (com.flexionmobile.sdk, not served by Maven): only the members the pay module calls.
package com.flexionmobile.sdk.billing;

public class BillingError {

    public static final int USER_CANCELED = 1;
    public static final int ITEM_NOT_OWNED = 8;

    private final int errorCode;
    private final String description;

    public BillingError(int errorCode, String description) {
        this.errorCode = errorCode;
        this.description = description;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getDescription() {
        return description;
    }
}
