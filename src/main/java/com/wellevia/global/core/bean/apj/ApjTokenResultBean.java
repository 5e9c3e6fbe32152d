/*
 * Wraps the single apjAccessToken value Gson reads from an Apj token response; the getter and
 * setter give direct access to it, and toString prints it.
 */
package com.wellevia.global.core.bean.apj;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApjTokenResultBean {
    @SerializedName("apjAccessToken")
    @Expose
    private String apjAccessToken;

    public String getApjAccessToken() {
        return apjAccessToken;
    }

    public void setApjAccessToken(String apjAccessToken) {
        this.apjAccessToken = apjAccessToken;
    }

    @Override
    public String toString() {
        return "ApjTokenResultBean{" +
                "apjAccessToken='" + apjAccessToken + '\'' +
                '}';
    }
}
