/*
 * Holds a single platform string that Gson reads from the platform JSON key. There is no setter,
 * so only deserialization or reflection fills it.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PlatFormBean {
    @Expose
    @SerializedName("platform")
    private String platform;
    public String getPlatform() {
        return this.platform;
    }
    @Override
    public String toString() {
        return "PlatFormBean{" +
                "platform='" + platform + '\'' +
                '}';
    }
}
