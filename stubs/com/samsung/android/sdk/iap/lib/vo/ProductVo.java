// Stand-in for Samsung In-App Purchase (com.samsung.android.sdk.iap.lib, not served by Maven): only the members the pay module calls.
package com.samsung.android.sdk.iap.lib.vo;

/**
 * Built here from plain values, whereas Samsung's library builds ProductVo by parsing the store's
 * JSON reply string.
 */
public class ProductVo {
    private String itemId;
    private String itemName;
    private String itemDesc;
    private Double itemPrice;
    private String itemPriceString;
    private String currencyCode;

    public ProductVo(String itemId, String itemName, String itemDesc, Double itemPrice, String itemPriceString,
                     String currencyCode) {
        this.itemId = itemId;
        this.itemName = itemName;
        this.itemDesc = itemDesc;
        this.itemPrice = itemPrice;
        this.itemPriceString = itemPriceString;
        this.currencyCode = currencyCode;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemDesc() {
        return itemDesc;
    }

    public Double getItemPrice() {
        return itemPrice;
    }

    public String getItemPriceString() {
        return itemPriceString;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }
}
