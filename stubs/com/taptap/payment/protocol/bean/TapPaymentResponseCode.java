// Stand-in for the TapTap SDK and its IAP module (com.taptap.sdk.core, com.taptap.payment, not served by Maven): only the members the pay module calls.
package com.taptap.payment.protocol.bean;

public enum TapPaymentResponseCode {
    OK(0),
    USER_CANCELED(1),
    ITEM_NOT_OWNED(8),
    NOT_LOGIN(100);

    private final int value;

    TapPaymentResponseCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
