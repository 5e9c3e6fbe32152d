/*
 * A two-field holder that the store side fills and hands to ISdkPayCallback.onPaySuccess; it
 * neither checks nor changes the values.
 */
package com.wellevia.gateway.core.bean;

/**
 * The store's proof of a purchase: the receipt and the signature the server checks it with.
 */
public class PurchaseInfo {
    private String receipt;
    private String receiptSignature;

    public String getReceipt() {
        return receipt;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public String getReceiptSignature() {
        return receiptSignature;
    }

    public void setReceiptSignature(String receiptSignature) {
        this.receiptSignature = receiptSignature;
    }

    @Override
    public String toString() {
        // Prints the full receipt and signature, so every log of this object contains both.
        return "PurchaseInfo{" +
                "receipt='" + receipt + '\'' +
                ", receiptSignature='" + receiptSignature + '\'' +
                '}';
    }
}
