/*
 * Mutable Gson model that pairs an appId with a userId and is filled through the setters before it
 * is serialized. Both fields stay null unless set, and Gson's default settings then leave them out
 * of the JSON.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One bound account whose roles are queried; a list of these is sent as JSON in the roleList
 * parameter of the bound-role query.
 */
public class BindRole {
    @SerializedName("appId")
    @Expose
    private String appId;

    @SerializedName("userId")
    @Expose
    private String userId;

    public String getAppId() {
        return appId;
    }

    public String getUserId() {
        return userId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
