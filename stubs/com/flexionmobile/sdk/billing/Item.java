// Stand-in for the Flexion billing SDK (com.flexionmobile.sdk, not served by Maven): only the members the pay module calls.
package com.flexionmobile.sdk.billing;

/**
 * Holds one item's details, fixed at construction; BillingService.getItemDetails returns the test
 * items whose getId is among the requested ids.
 */
public class Item {
    private String id;
    private String title;
    private String description;
    private String price;
    private long priceAmountMicros;
    private String currencyCode;

    public Item(String id, String title, String description, String price, long priceAmountMicros, String currencyCode) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.price = price;
        this.priceAmountMicros = priceAmountMicros;
        this.currencyCode = currencyCode;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }
}
