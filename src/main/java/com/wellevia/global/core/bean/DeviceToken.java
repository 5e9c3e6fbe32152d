/*
 * Mutable Gson model of one saved login. It is filled through the setters and serialized for the
 * game, or parsed back from JSON. Fields stay null or 0 until they are set or parsed.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Client-side form of a saved login handed to the game: type is "ge" for the platform's own
 * account or "third" for a third-party login, whose client name is then in thirdType.
 */
public class DeviceToken {
    @SerializedName("uid")
    @Expose
    private String uid;
    @SerializedName("token")
    @Expose
    private String token;
    /**
     * An int holds at most 2147483647, so a seconds value fits but a millisecond timestamp cannot
     * be stored without overflow.
     */
    @SerializedName("lastLoginTime")
    @Expose
    private int lastLoginTime;
    @SerializedName("loginCount")
    @Expose
    private int loginCount;
    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("avatar")
    @Expose
    private String avatar;
    /**
     * Compared against "ge" and "third"; thirdType carries meaning only for "third".
     */
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("thirdType")
    @Expose
    private String thirdType;

    public String getAvatar() {
        return avatar;
    }

    public int getLastLoginTime() {
        return lastLoginTime;
    }

    public int getLoginCount() {
        return loginCount;
    }

    public String getThirdType() {
        return thirdType;
    }

    public String getToken() {
        return token;
    }

    public String getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setLastLoginTime(int lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public void setLoginCount(int loginCount) {
        this.loginCount = loginCount;
    }

    public void setThirdType(String thirdType) {
        this.thirdType = thirdType;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
