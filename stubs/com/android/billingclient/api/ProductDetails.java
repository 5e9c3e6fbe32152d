// Stand-in for Google Play Billing (com.android.billingclient:billing, refused by the registry): only the members the gateway calls.
package com.android.billingclient.api;

/**
 * Tests build products with the public constructor; in-app products have one-time offer details.
 */
public class ProductDetails {
    private final String productId;
    private final String title;
    private final String description;
    private final OneTimePurchaseOfferDetails offerDetails;

    /**
     * A public constructor exists only here; real product details come from Play's response.
     */
    public ProductDetails(String productId, String title, String description, String formattedPrice,
                          long priceAmountMicros, String priceCurrencyCode) {
        this.productId = productId;
        this.title = title;
        this.description = description;
        this.offerDetails = new OneTimePurchaseOfferDetails(formattedPrice, priceAmountMicros, priceCurrencyCode);
    }

    public String getProductId() {
        return productId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Never null here; the real class gives null for subscriptions.
     */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return offerDetails;
    }

    public static class OneTimePurchaseOfferDetails {
        private final String formattedPrice;
        private final long priceAmountMicros;
        private final String priceCurrencyCode;

        OneTimePurchaseOfferDetails(String formattedPrice, long priceAmountMicros, String priceCurrencyCode) {
            this.formattedPrice = formattedPrice;
            this.priceAmountMicros = priceAmountMicros;
            this.priceCurrencyCode = priceCurrencyCode;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }
    }
}
