/*
 * A plain holder of six string fields with getters, setters and a toString for logs. Nothing here
 * validates or converts the values, so the price keeps whatever text its producer set.
 */
package com.wellevia.gateway.core.bean;

/**
 * A store product as the SDK hands it on. price is in micro units of the currency (1990000 =
 * 1.99); symbolPrice is the store's formatted price.
 */
public class Product {
    private String productId;
    private String title;
    private String desc;
    /**
     * Kept as text, not a number; to get currency units, parse it and divide by 1,000,000, e.g.
     * "990000" gives 0.99.
     */
    private String price;
    private String symbolPrice;
    /**
     * Set independently of symbolPrice; nothing checks that the two agree.
     */
    private String currency;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSymbolPrice() {
        return symbolPrice;
    }

    public void setSymbolPrice(String symbolPrice) {
        this.symbolPrice = symbolPrice;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    @Override
    public String toString() {
        // Prints every field, with nulls shown as "null", so a whole product fits in one log line.
        return "Product{" +
                "productId='" + productId + '\'' +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", price='" + price + '\'' +
                ", symbolPrice='" + symbolPrice + '\'' +
                ", currency='" + currency + '\'' +
                '}';
    }
}
