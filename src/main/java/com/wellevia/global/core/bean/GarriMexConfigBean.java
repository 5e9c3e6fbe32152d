/*
 * Gson model of a support-service configuration holding language, app id, app secret, domain and a
 * showVip value, all strings, each with a getter and a setter.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * <p>
 * 功能描述：AIHelp配置Bean
 */
public class GarriMexConfigBean {
    /**
     * Language code as given by the server; no default is applied here, so it is null when the key
     * is missing.
     */
    @SerializedName("language")
    @Expose
    private String language;
    @SerializedName("appSecret")
    @Expose
    private String appSecret;
    @SerializedName("appId")
    @Expose
    private String appId;
    @SerializedName("domain")
    @Expose
    private String domain;
    /**
     * showVip is a string, not a boolean, so callers compare its text as received; an absent key
     * leaves it null.
     */
    @SerializedName("showVip")
    @Expose
    private String showVip;

    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getDomain() {
        return domain;
    }

    public String getLanguage() {
        return language;
    }

    public String getShowVip() {
        return showVip;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setShowVip(String showVip) {
        this.showVip = showVip;
    }

    @Override
    public String toString() {
        return "GarriMexConfigBean{" +
                "language='" + language + '\'' +
                ", appSecret='" + appSecret + '\'' +
                ", appId='" + appId + '\'' +
                ", domain='" + domain + '\'' +
                ", showVip='" + showVip + '\'' +
                '}';
    }
}
