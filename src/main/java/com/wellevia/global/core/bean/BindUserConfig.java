/*
 * Read-only Gson model carrying an app key and a package name; it has no setters, so the values
 * are filled when Gson parses the response.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BindUserConfig {
    @SerializedName("appKey")
    @Expose
    private String appKey;

    @SerializedName("packageName")
    @Expose
    private String packageName;

    public String getAppKey() {
        return appKey;
    }

    public String getPackageName() {
        return packageName;
    }
}
