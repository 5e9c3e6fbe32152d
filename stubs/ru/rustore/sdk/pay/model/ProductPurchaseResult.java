// Stand-in for the RuStore Pay SDK (ru.rustore.sdk.pay, not served by Maven): only the members the pay module calls.
package ru.rustore.sdk.pay.model;

public class ProductPurchaseResult {
    private PurchaseId purchaseId;
    private InvoiceId invoiceId;

    public ProductPurchaseResult(PurchaseId purchaseId, InvoiceId invoiceId) {
        this.purchaseId = purchaseId;
        this.invoiceId = invoiceId;
    }

    public PurchaseId getPurchaseId() {
        return purchaseId;
    }

    public InvoiceId getInvoiceId() {
        return invoiceId;
    }
}
