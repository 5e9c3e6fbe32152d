// Stand-in for the RuStore Pay SDK (ru.rustore.sdk.pay, not served by Maven): only the members the pay module calls.
package ru.rustore.sdk.pay;

public class RuStorePayClient {

    public static final Companion Companion = new Companion();

    private static final RuStorePayClient INSTANCE = new RuStorePayClient();

    private final ProductInteractor productInteractor = new ProductInteractor();
    private final PurchaseInteractor purchaseInteractor = new PurchaseInteractor();
    private final IntentInteractor intentInteractor = new IntentInteractor();

    public ProductInteractor getProductInteractor() {
        return productInteractor;
    }

    public PurchaseInteractor getPurchaseInteractor() {
        return purchaseInteractor;
    }

    public IntentInteractor getIntentInteractor() {
        return intentInteractor;
    }

    public static final class Companion {
        public RuStorePayClient getInstance() {
            return INSTANCE;
        }
    }
}
