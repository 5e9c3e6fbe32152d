/*
 * Gson target for the JSON body of the OAuth token response, mapped through the snake_case keys in
 * each @SerializedName. HonorLoginPlatform reads only the access token and the ID token through
 * the getters; the other fields appear only in toString.
 */
package com.wellevia.global.login.honor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class HonorAccessToken {
    @Expose
    @SerializedName("access_token")
    private String accessToken;

    @Expose
    @SerializedName("refresh_token")
    private String refreshToken;

    @Expose
    @SerializedName("scope")
    private String scope;

    @Expose
    @SerializedName("token_type")
    private String tokenType;

    /**
     * Primitive int, so a response without this key leaves it at 0 rather than null.
     */
    @Expose
    @SerializedName("expires_in")
    private int expiresIn;

    @Expose
    @SerializedName("id_token")
    private String idToken;

    public String getAccessToken() {
        return accessToken;
    }

    public String getIdToken() {
        return idToken;
    }

    @Override
    public String toString() {
        return "HonorAccessToken{" +
                "accessToken='" + accessToken + '\'' +
                ", refreshToken='" + refreshToken + '\'' +
                ", scope='" + scope + '\'' +
                ", tokenType='" + tokenType + '\'' +
                ", expiresIn=" + expiresIn +
                ", idToken='" + idToken + '\'' +
                '}';
    }
}
