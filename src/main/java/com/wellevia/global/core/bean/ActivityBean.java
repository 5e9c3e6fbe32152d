/*
 * Gson model of a gift activity: ids for the activity and product, a template URL, and the gift's
 * image, name, price, remaining time and stock counts. Every field carries @Expose, so a Gson
 * built with excludeFieldsWithoutExposeAnnotation still maps all of them; the setters let code
 * build or adjust an instance after parsing.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ActivityBean {
    @SerializedName("activityId")
    @Expose
    private String activityId;
    @SerializedName("productId")
    @Expose
    private String productId;
    @SerializedName("templateUrl")
    @Expose
    private String templateUrl;
    @SerializedName("giftImage")
    @Expose
    private String giftImage;
    @SerializedName("giftName")
    @Expose
    private String giftName;
    /**
     * Remaining time is kept as the server's text, not a number, so any parsing or countdown math
     * happens in the caller.
     */
    @SerializedName("giftLeftTime")
    @Expose
    private String giftLeftTime;
    /**
     * Left and total counts are longs that default to 0 when the JSON omits them, so a missing
     * field cannot be told apart from a real zero.
     */
    @SerializedName("giftLeftCount")
    @Expose
    private long giftLeftCount;
    @SerializedName("giftTotalCount")
    @Expose
    private long giftTotalCount;
    /**
     * Price is a string, so the server's formatted text passes through unchanged and no rounding
     * happens on the client.
     */
    @SerializedName("giftPrice")
    @Expose
    private String giftPrice;

    public String getActivityId() {
        return activityId;
    }

    public String getGiftImage() {
        return giftImage;
    }

    public String getGiftLeftTime() {
        return giftLeftTime;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getGiftPrice() {
        return giftPrice;
    }

    public String getProductId() {
        return productId;
    }

    public String getTemplateUrl() {
        return templateUrl;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setGiftImage(String giftImage) {
        this.giftImage = giftImage;
    }

    public void setGiftLeftCount(long giftLeftCount) {
        this.giftLeftCount = giftLeftCount;
    }

    public void setGiftLeftTime(String giftLeftTime) {
        this.giftLeftTime = giftLeftTime;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public void setGiftPrice(String giftPrice) {
        this.giftPrice = giftPrice;
    }

    public void setGiftTotalCount(long giftTotalCount) {
        this.giftTotalCount = giftTotalCount;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setTemplateUrl(String templateUrl) {
        this.templateUrl = templateUrl;
    }

    /**
     * toString quotes each string field and leaves the two counts bare, so a null string field
     * prints as 'null' inside quotes.
     */
    @Override
    public String toString() {
        return "ActivityBean{" +
                "activityId='" + activityId + '\'' +
                ", productId='" + productId + '\'' +
                ", templateUrl='" + templateUrl + '\'' +
                ", giftImage='" + giftImage + '\'' +
                ", giftName='" + giftName + '\'' +
                ", giftLeftTime='" + giftLeftTime + '\'' +
                ", giftLeftCount=" + giftLeftCount +
                ", giftTotalCount=" + giftTotalCount +
                ", giftPrice='" + giftPrice + '\'' +
                '}';
    }
}
