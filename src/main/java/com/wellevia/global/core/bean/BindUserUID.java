/*
 * Gson model of the users bound to an account: the JSON key userList becomes a list of User
 * entries, each pairing an app id with a user id. Both classes are read-only and offer only
 * getters and toString.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BindUserUID {
    /**
     * Null when userList is absent from the response.
     */
    @SerializedName("userList")
    @Expose
    private List<User> users;

    public List<User> getUsers() {
        return users;
    }

    @Override
    public String toString() {
        return "BindAccount{" +
                "users=" + users +
                '}';
    }

    public class User {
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

        @Override
        public String toString() {
            return "User{" +
                    "appId='" + appId + '\'' +
                    ", userId='" + userId + '\'' +
                    '}';
        }
    }
}
