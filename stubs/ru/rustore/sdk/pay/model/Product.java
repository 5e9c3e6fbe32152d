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

    public Product(String productId, String title, String description, String currency, String amountLabel,
                   double price) {
        this.productId = new ProductId(productId);
        this.title = new Text(title);
        this.description = new Text(description);
        this.currency = new Text(currency);
        this.amountLabel = new Text(amountLabel);
        this.price = new Price(price);
    }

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

        Text(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public static class Price {
        private double value;

        Price(double value) {
            this.value = value;
        }

        public double getValue() {
            return value;
        }
    }
}
