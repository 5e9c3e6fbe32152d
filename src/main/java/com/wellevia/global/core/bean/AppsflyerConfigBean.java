/*
 * Gson model of attribution settings holding two strings, devKey and appleAppId, exactly as
 * received from the server, with a getter and a setter for each.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * <p>
 * 功能描述：appsflyer 配置参数
 */
public class AppsflyerConfigBean {
    /**
     * Null when the server omits it; nothing in this class validates the value.
     */
    @SerializedName("devKey")
    @Expose
    private String devKey;

    @SerializedName("appleAppId")
    @Expose
    private String appleAppId;

    public String getAppleAppId() {
        return appleAppId;
    }

    public String getDevKey() {
        return devKey;
    }

    public void setAppleAppId(String appleAppId) {
        this.appleAppId = appleAppId;
    }

    public void setDevKey(String devKey) {
        this.devKey = devKey;
    }

    @Override
    public String toString() {
        return "AppsflyerConfigBean{" +
                "devKey='" + devKey + '\'' +
                ", appleAppId='" + appleAppId + '\'' +
                '}';
    }
}
