/*
 * Gson fills one string from the accessToken key; there is no setter, and an absent key leaves
 * null.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Xsolla access token issued by the server for the logged-in user.
 */
public class XAccessTokenBean {
    @SerializedName("accessToken")
    @Expose
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
