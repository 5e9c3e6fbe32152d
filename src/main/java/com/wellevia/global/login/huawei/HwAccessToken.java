/*
 * Gson target for the token endpoint's JSON reply, mapped through the @SerializedName keys. Only
 * the access token has a getter, which HwLoginPlatform passes on as the login token; ID token,
 * scope and type appear only in toString.
 */
package com.wellevia.global.login.huawei;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class HwAccessToken {

    @Expose
    @SerializedName("access_token")
    private String accessToken;

    @Expose
    @SerializedName("id_token")
    private String idToken;

    @Expose
    @SerializedName("scope")
    private String scope;

    @Expose
    @SerializedName("token_type")
    private String tokenType;

    public String getAccessToken() {
        return accessToken;
    }

    @Override
    public String toString() {
        return "HwAccessToken{" +
                "accessToken='" + accessToken + '\'' +
                ", idToken='" + idToken + '\'' +
                ", scope='" + scope + '\'' +
                ", tokenType='" + tokenType + '\'' +
                '}';
    }
}
