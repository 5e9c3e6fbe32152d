/*
 * Gson model returned when an order is confirmed. Besides a first-confirm flag and the product id,
 * it carries for each of four reporting channels an integer switch saying whether to log the
 * purchase, plus the amount and currency to report. This lets callers send a different figure to
 * each channel. Amounts stay strings, leaving any numeric parsing and currency handling to the
 * caller.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * <p>
 * 功能描述：确认订单返回
 */
public class ConfirmOrderBean {
    /**
     * Integer flag; a missing JSON key leaves it 0, the same as an explicit 0.
     */
    @SerializedName("firstConfirm")
    @Expose
    private int firstConfirm;

    @SerializedName("productId")
    @Expose
    private String productId;

    /**
     * Each channel group follows one pattern: an addXxxLog int is the switch, and xxxLogAmount and
     * xxxLogCurrency hold the values; the switch defaults to 0 when absent.
     */
    @SerializedName("facebookLogAmount")
    @Expose
    private String facebookLogAmount;

    @SerializedName("facebookLogCurrency")
    @Expose
    private String facebookLogCurrency;

    @SerializedName("addFacebookLog")
    @Expose
    private int addFacebookLog;

    @SerializedName("afLogAmount")
    @Expose
    private String afLogAmount;

    /**
     * Amount and currency are separate strings; for example, amount "9.99" with currency "USD"
     * stays as two values, with no conversion or combination in this class.
     */
    @SerializedName("afLogCurrency")
    @Expose
    private String afLogCurrency;
    @SerializedName("addAfLog")
    @Expose
    private int addAfLog;
    /**
     * The order of the field groups does not matter to Gson, which maps each field by its
     * SerializedName key alone.
     */
    @SerializedName("addAdjustLog")
    @Expose
    private int addAdjustLog;
    @SerializedName("adjustLogAmount")
    @Expose
    private String adjustLogAmount;
    @SerializedName("adjustLogCurrency")
    @Expose
    private String adjustLogCurrency;
    @SerializedName("addTiktokLog")
    @Expose
    private int addTiktokLog;
    @SerializedName("tiktokLogAmount")
    @Expose
    private String tiktokLogAmount;
    @SerializedName("tiktokLogCurrency")
    @Expose
    private String tiktokLogCurrency;

    public int getAddAdjustLog() {
        return addAdjustLog;
    }

    public int getAddAfLog() {
        return addAfLog;
    }

    public int getAddFacebookLog() {
        return addFacebookLog;
    }

    public String getAdjustLogAmount() {
        return adjustLogAmount;
    }

    public String getAdjustLogCurrency() {
        return adjustLogCurrency;
    }

    public String getAfLogAmount() {
        return afLogAmount;
    }

    public String getAfLogCurrency() {
        return afLogCurrency;
    }

    public String getFacebookLogAmount() {
        return facebookLogAmount;
    }

    public String getFacebookLogCurrency() {
        return facebookLogCurrency;
    }

    public int getFirstConfirm() {
        return firstConfirm;
    }

    public String getProductId() {
        return productId;
    }

    public int getAddTiktokLog() {
        return addTiktokLog;
    }

    public String getTiktokLogAmount() {
        return tiktokLogAmount;
    }

    public String getTiktokLogCurrency() {
        return tiktokLogCurrency;
    }

    public void setAddAdjustLog(int addAdjustLog) {
        this.addAdjustLog = addAdjustLog;
    }

    public void setAddAfLog(int addAfLog) {
        this.addAfLog = addAfLog;
    }

    public void setAddFacebookLog(int addFacebookLog) {
        this.addFacebookLog = addFacebookLog;
    }

    public void setAdjustLogAmount(String adjustLogAmount) {
        this.adjustLogAmount = adjustLogAmount;
    }

    public void setAdjustLogCurrency(String adjustLogCurrency) {
        this.adjustLogCurrency = adjustLogCurrency;
    }

    public void setAfLogAmount(String afLogAmount) {
        this.afLogAmount = afLogAmount;
    }

    public void setAfLogCurrency(String afLogCurrency) {
        this.afLogCurrency = afLogCurrency;
    }

    public void setFacebookLogAmount(String facebookLogAmount) {
        this.facebookLogAmount = facebookLogAmount;
    }

    public void setFacebookLogCurrency(String facebookLogCurrency) {
        this.facebookLogCurrency = facebookLogCurrency;
    }

    public void setFirstConfirm(int firstConfirm) {
        this.firstConfirm = firstConfirm;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * toString lists every field in declaration order; amount strings are quoted, so a null amount
     * prints as 'null'.
     */
    @Override
    public String toString() {
        return "ConfirmOrderBean{" +
                "firstConfirm=" + firstConfirm +
                ", productId='" + productId + '\'' +
                ", facebookLogAmount='" + facebookLogAmount + '\'' +
                ", facebookLogCurrency='" + facebookLogCurrency + '\'' +
                ", addFacebookLog=" + addFacebookLog +
                ", afLogAmount='" + afLogAmount + '\'' +
                ", afLogCurrency='" + afLogCurrency + '\'' +
                ", addAfLog=" + addAfLog +
                ", addAdjustLog=" + addAdjustLog +
                ", adjustLogAmount='" + adjustLogAmount + '\'' +
                ", adjustLogCurrency='" + adjustLogCurrency + '\'' +
                ", addTiktokLog='" + addTiktokLog + '\'' +
                ", tiktokLogAmount='" + tiktokLogAmount + '\'' +
                ", tiktokLogCurrency='" + tiktokLogCurrency + '\'' +
                '}';
    }
}
