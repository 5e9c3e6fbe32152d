/*
 * Gson-mapped reply holding one status entry per user token, with user id, token, login type and
 * an expire flag. Only getters exist, so values come solely from deserialization, and the list is
 * null when userTokenList is absent.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TokenResults {
    @SerializedName("userTokenList")
    @Expose
    private List<TokenStatus> userTokenList;

    public static class TokenStatus {
        @SerializedName("expire")
        @Expose
        int expire;
        @SerializedName("loginType")
        @Expose
        int loginType;
        @SerializedName("token")
        @Expose
        String token;
        @SerializedName("userId")
        @Expose
        String userId;

        public int getExpire() {
            return this.expire;
        }

        public int getLoginType() {
            return this.loginType;
        }

        public String getToken() {
            return this.token;
        }

        public String getUserId() {
            return this.userId;
        }

        /**
         * True for exactly 1. A value of 0 or 2, or a missing key (int default 0), counts as not
         * expired.
         */
        public boolean isExpire() {
            return 1 == this.expire;
        }

        public String toString() {
            return "TokenStatus{userId='" + this.userId + "', token='" + this.token + "', expire=" + this.expire + ", loginType=" + this.loginType + "}";
        }
    }

    public List<TokenStatus> getUserTokenList() {
        return this.userTokenList;
    }
}
