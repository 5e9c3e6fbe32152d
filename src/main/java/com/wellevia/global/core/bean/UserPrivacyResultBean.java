/*
 * Holds the result of an age or privacy check as Gson maps it from JSON: adult flag, guardian link
 * and message, age, country code and a nested LoginBean.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserPrivacyResultBean {
    /**
     * Starts at 1. Because the class has an implicit no-argument constructor, Gson keeps this
     * value when the JSON has no isAdult key; age likewise stays 0.
     */
    @Expose
    @SerializedName("isAdult")
    private int isAdult = 1;

    @Expose
    @SerializedName("guardianUrl")
    private String guardianUrl;

    @Expose
    @SerializedName("guardianBlockMsg")
    private String guardianBlockMsg;

    @Expose
    @SerializedName("age")
    private int age;

    @Expose
    @SerializedName("ageCountryCode")
    private String ageCountryCode;

    @Expose
    @SerializedName("loginResult")
    private LoginBean loginResult;

    public int getAge() {
        return age;
    }

    public String getAgeCountryCode() {
        return ageCountryCode;
    }

    public String getGuardianBlockMsg() {
        return guardianBlockMsg;
    }

    public String getGuardianUrl() {
        return guardianUrl;
    }

    public int getIsAdult() {
        return isAdult;
    }

    public LoginBean getLoginResult() {
        return loginResult;
    }

    public void setAge(int age) {
        this.age = age;
    }

    /**
     * Only age and loginResult have setters; the other fields are filled during deserialization.
     */
    public void setLoginResult(LoginBean loginResult) {
        this.loginResult = loginResult;
    }

    @Override
    public String toString() {
        return "UserPrivacyResultBean{" + "age=" + age + ", isAdult=" + isAdult + ", guardianUrl='" + guardianUrl + '\'' + ", guardianBlockMsg='" + guardianBlockMsg + '\'' + ", ageCountryCode='" + ageCountryCode +  '\'' + ", loginResult=" + loginResult + '}';
    }
}
