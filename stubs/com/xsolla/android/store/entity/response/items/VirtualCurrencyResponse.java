// Stand-in for the Xsolla Android SDKs (store, payments, inventory; refused by the registry): only the members the pay module calls.
package com.xsolla.android.store.entity.response.items;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Items start empty and have no setter, so entries appear only by adding to getItems(); Xsolla's
 * SDK parses them from the server reply.
 */
public class VirtualCurrencyResponse {
    private final List<Item> items = new ArrayList<>();

    public List<Item> getItems() {
        return items;
    }

    public static class Item {
        private String sku;
        private String name;
        private String description;
        private Price price;

        public Item(String sku, String name, String description, Price price) {
            this.sku = sku;
            this.name = name;
            this.description = description;
            this.price = price;
        }

        public String getSku() {
            return sku;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public Price getPrice() {
            return price;
        }
    }

    public static class Price {
        private String currency;
        private BigDecimal amountDecimal;

        public Price(String currency, BigDecimal amountDecimal) {
            this.currency = currency;
            this.amountDecimal = amountDecimal;
        }

        public String getCurrency() {
            return currency;
        }

        public BigDecimal getAmountDecimal() {
            return amountDecimal;
        }
    }
}
