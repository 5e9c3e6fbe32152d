/*
 * Gson model for an activation-code response holding an integer kg value, an alert message and an
 * integer open type; it has no setters, so the values come from Gson when it parses the response.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 激活码接口
 */
public class ActivateCodeKg {
    @SerializedName("kg")
    @Expose
    private int kg;

    @SerializedName("alertMessage")
    @Expose
    private String alertMessage;

    @SerializedName("openType")
    @Expose
    private int openType;

    public String getAlertMessage() {
        return alertMessage;
    }

    public int getKg() {
        return kg;
    }

    public int getOpenType() {
        return openType;
    }

    @Override
    public String toString() {
        return "ActivateCodeKg{" +
                "kg=" + kg +
                ", alertMessage='" + alertMessage + '\'' +
                ", openType=" + openType +
                '}';
    }
}
