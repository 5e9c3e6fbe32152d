/*
 * Holds the fields Gson reads from an Apj register response and exposes them through getters; the
 * int fields stay 0 when their keys are missing. realEmail is the only field a caller sets
 * directly, through setRealEmail.
 */
package com.wellevia.global.core.bean.apj;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApjRegisterResultBean {

    @SerializedName("accessToken")
    @Expose
    private String accessToken;

    @SerializedName("accountType")
    @Expose
    private int accountType;

    /**
     * isNeedRelogin and isNeedVerifyCode are ints, not booleans, so the JSON must supply numbers
     * for them.
     */
    @SerializedName("isNeedRelogin")
    @Expose
    private int isNeedRelogin;

    @SerializedName("isNeedVerifyCode")
    @Expose
    private int isNeedVerifyCode;

    @SerializedName("userEmail")
    @Expose
    private String userEmail;

    @SerializedName("userId")
    @Expose
    private String userId;

    @SerializedName("userStatus")
    @Expose
    private int userStatus;

    private String realEmail;

    public String getAccessToken() {
        return accessToken;
    }

    public int getAccountType() {
        return accountType;
    }

    public int getIsNeedRelogin() {
        return isNeedRelogin;
    }

    public int getIsNeedVerifyCode() {
        return isNeedVerifyCode;
    }

    public String getRealEmail() {
        return realEmail;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getUserId() {
        return userId;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public void setRealEmail(String email) {
        this.realEmail = email;
    }

    /**
     * Prints every mapped field but leaves out realEmail.
     */
    @Override
    public String toString() {
        return "ApjRegisterResultBean{" +
                "userId='" + userId + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", userEmail='" + userEmail + '\'' +
                ", userStatus=" + userStatus +
                ", accountType=" + accountType +
                ", isNeedVerifyCode=" + isNeedVerifyCode +
                ", isNeedRelogin=" + isNeedRelogin +
                '}';
    }
}
