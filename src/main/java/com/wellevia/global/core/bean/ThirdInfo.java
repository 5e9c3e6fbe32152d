/*
 * Plain mutable holder for the details of one third-party sign-in: an id and auth token, profile
 * fields (username, avatar, email, type), separate fields named googleId, appleIdToken,
 * twitterSecret and lineIdToken, a code, and a free-form string map. Each field is reached only
 * through its own getter and setter, with no validation, defaults or cross-field checks, so any
 * field never set stays null. Unlike the Gson-mapped beans beside it, it carries no serialization
 * annotations.
 */
package com.wellevia.global.core.bean;

import java.util.Map;

public class ThirdInfo {
    private String thirdId;
    private String thirdAuthToken;
    private String thirdUsername;
    private String thirdAvatar;
    private String thirdType;
    private String thirdEmail;
    private String googleId;
    private String appleIdToken;
    private String twitterSecret;
    private String lineIdToken;
    private String thirdCode;
    /**
     * Holds whatever map reference setExtra was given, and getExtra hands back that same
     * reference, so changes made through either side show up in the other.
     */
    private Map<String, String> extra;

    public String getAppleIdToken() {
        return this.appleIdToken;
    }

    public Map<String, String> getExtra() {
        return this.extra;
    }

    public String getGoogleId() {
        return this.googleId;
    }

    public String getLineIdToken() {
        return this.lineIdToken;
    }

    public String getThirdAuthToken() {
        return this.thirdAuthToken;
    }

    public String getThirdAvatar() {
        return this.thirdAvatar;
    }

    public String getThirdCode() {
        return this.thirdCode;
    }

    public String getThirdEmail() {
        return this.thirdEmail;
    }

    public String getThirdId() {
        return this.thirdId;
    }

    public String getThirdType() {
        return this.thirdType;
    }

    public String getThirdUsername() {
        return this.thirdUsername;
    }

    public String getTwitterSecret() {
        return this.twitterSecret;
    }

    public void setAppleIdToken(String appleIdToken) {
        this.appleIdToken = appleIdToken;
    }

    public void setExtra(Map<String, String> extra) {
        this.extra = extra;
    }

    public void setGoogleId(String googleId) {
        this.googleId = googleId;
    }

    public void setLineIdToken(String lineIdToken) {
        this.lineIdToken = lineIdToken;
    }

    public void setThirdAuthToken(String thirdAuthToken) {
        this.thirdAuthToken = thirdAuthToken;
    }

    public void setThirdAvatar(String thirdAvatar) {
        this.thirdAvatar = thirdAvatar;
    }

    public void setThirdCode(String thirdCode) {
        this.thirdCode = thirdCode;
    }

    public void setThirdEmail(String thirdEmail) {
        this.thirdEmail = thirdEmail;
    }

    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }

    public void setThirdType(String thirdType) {
        this.thirdType = thirdType;
    }

    public void setThirdUsername(String thirdUsername) {
        this.thirdUsername = thirdUsername;
    }

    public void setTwitterSecret(String twitterSecret) {
        this.twitterSecret = twitterSecret;
    }

    /**
     * Joins every field in declaration order, each wrapped in single quotes. A null field prints
     * as the text null, and extra prints through the map's own toString, so a null map also
     * appears as null.
     */
    public String toString() {
        return "ThirdInfo{thirdId='" + this.thirdId + "', thirdAuthToken='" + this.thirdAuthToken + "', thirdUsername='" + this.thirdUsername + "', thirdAvatar='" + this.thirdAvatar + "', thirdType='" + this.thirdType + "', thirdEmail='" + this.thirdEmail + "', googleId='" + this.googleId + "', appleIdToken='" + this.appleIdToken + "', twitterSecret='" + this.twitterSecret + "', lineIdToken='" + this.lineIdToken + "', thirdCode='" + this.thirdCode + "', extra='" + this.extra + "'}";
    }
}
