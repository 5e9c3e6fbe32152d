/*
 * Gson writes an instance as the request body under the SerializedName keys; the constructor sets
 * all three fields once.
 */
package com.wellevia.global.core.bean.apj;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the APJ send-verification-code request. email and verifyType are null when the code goes
 * to the logged-in account identified by the access token; null fields are left out of the JSON.
 */
public class ApjVcRequestParam {

    /**
     * Expose matters only when the Gson instance skips fields without it; every field here carries
     * it.
     */
    @SerializedName("userEmail")
    @Expose
    private String userEmail;

    @SerializedName("verifyType")
    @Expose
    private String verifyType;

    @SerializedName("country")
    @Expose
    private String country;

    public ApjVcRequestParam(String userEmail, String verifyType, String country) {
        this.userEmail = userEmail;
        this.verifyType = verifyType;
        this.country = country;
    }
}
