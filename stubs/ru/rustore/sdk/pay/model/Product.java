// Stand-in for the RuStore Pay SDK (ru.rustore.sdk.pay, not served by Maven): only the members the pay module calls.
package ru.rustore.sdk.pay.model;

/**
 * Each field is a value wrapper read with getValue(); price is in the currency's major unit.
 */
public class Product {
    private ProductId productId;
    private Text title;
    private Text description;
    private Text currency;
    private Text amountLabel;
    private Price price;

    public ProductId getProductId() {
        return productId;
    }

    public Text getTitle() {
        return title;
    }

    public Text getDescription() {
        return description;
    }

    public Text getCurrency() {
        return currency;
    }

    public Text getAmountLabel() {
        return amountLabel;
    }

    public Price getPrice() {
        return price;
    }

    public static class Text {
        private String value;

        public String getValue() {
            return value;
        }
    }

    public static class Price {
        private double value;

        public double getValue() {
            return value;
        }
    }
}
