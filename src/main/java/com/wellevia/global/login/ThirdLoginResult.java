/*
 * Carries what a third-party login hands back: id, token, profile fields, platform-specific
 * tokens, an authorization code and a free-form extra map. Static factories build it: ofThirdCode
 * sets only the code, while the createFromThird family turns every null profile argument into an
 * empty string, so the fields those factories set are never null.
 */
package com.wellevia.global.login;

import java.util.HashMap;
import java.util.Map;

public class ThirdLoginResult {

    private String thirdId;
    private String thirdToken;
    private String thirdName;
    private String thirdEmail;
    private String thirdAvatar;
    private String googleId;
    private String appleIdToken;
    private String twitterSecret;
    private String lineIdToken;
    private String thirdCode;

    /**
     * Starts as an empty map so getExtra and toString have a map even when no factory touched it;
     * setExtra stores whatever reference it is given.
     */
    private Map<String, String> extra = new HashMap<>();

    public String getAppleIdToken() {
        return appleIdToken;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    public String getGoogleId() {
        return googleId;
    }

    public void setGoogleId(String googleId) {
        this.googleId = googleId;
    }

    public String getThirdAvatar() {
        return thirdAvatar;
    }

    public void setThirdAvatar(String thirdAvatar) {
        this.thirdAvatar = thirdAvatar;
    }

    public String getThirdEmail() {
        return thirdEmail;
    }

    public String getThirdId() {
        return thirdId;
    }

    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }

    public String getLineIdToken() {
        return lineIdToken;
    }

    public void setLineIdToken(String lineIdToken) {
        this.lineIdToken = lineIdToken;
    }

    public String getThirdCode() {
        return thirdCode;
    }

    public void setThirdCode(String thirdCode) {
        this.thirdCode = thirdCode;
    }

    public void setThirdEmail(String thirdEmail) {
        this.thirdEmail = thirdEmail;
    }

    public String getThirdName() {
        return thirdName;
    }

    public void setThirdName(String thirdName) {
        this.thirdName = thirdName;
    }

    public String getThirdToken() {
        return thirdToken;
    }

    public void setThirdToken(String thirdToken) {
        this.thirdToken = thirdToken;
    }

    public String getTwitterSecret() {
        return twitterSecret;
    }

    @Override
    public String toString() {
        return "ThirdLoginResult{" +
                "thirdId='" + thirdId + '\'' +
                ", thirdToken='" + thirdToken + '\'' +
                ", thirdName='" + thirdName + '\'' +
                ", thirdEmail='" + thirdEmail + '\'' +
                ", thirdAvatar='" + thirdAvatar + '\'' +
                ", googleId='" + googleId + '\'' +
                ", appleIdToken='" + appleIdToken + '\'' +
                ", twitterSecret='" + twitterSecret + '\'' +
                ", lineIdToken='" + lineIdToken + '\'' +
                ", thirdCode='" + thirdCode + '\'' +
                ", extra='" + extra.toString() + '\'' +
                '}';
    }
    /**
     * Only thirdCode is set; every other string field stays null, unlike the createFromThird
     * factories, which fill them with empty strings.
     */
    public static ThirdLoginResult ofThirdCode(String code){
        ThirdLoginResult result = new ThirdLoginResult();
        result.setThirdCode(code);
        return result;
    }

    public void setExtra(Map<String, String> extra) {
        this.extra = extra;
    }

    public void setAppleIdToken(String appleIdToken) {
        this.appleIdToken = appleIdToken;
    }

    /**
     * Delegates with an empty apple token, so appleIdToken ends up "" rather than null.
     */
    public static ThirdLoginResult createFromThird(String uid, String token, String name, String email, String headUrl, String googleId){
        return createFromThirdWithAppleToken(uid, token, name, email, headUrl, googleId, "");
    }

    /**
     * Each argument passes through empty(): createFromThird("u1", null, null, null, null, null)
     * gives thirdId "u1" and empty strings for token, name, email, avatar, googleId and
     * appleIdToken, with extra left as the initial empty map.
     */
    public static ThirdLoginResult createFromThirdWithAppleToken(String uid, String token, String name, String email, String headUrl, String googleId, String appleIdToken){
        ThirdLoginResult result = new ThirdLoginResult();
        result.setThirdId(empty(uid));
        result.setThirdToken(empty(token));
        result.setThirdName(empty(name));
        result.setThirdEmail(empty(email));
        result.setThirdAvatar(empty(headUrl));
        result.setGoogleId(empty(googleId));
        result.setAppleIdToken(empty(appleIdToken));
        return result;
    }

    /**
     * uid，token，name，email，headUrl
     */
    public static ThirdLoginResult createFromThirdWithExtra(String uid, String token, String name, String email, String headUrl, Map<String, String> extra) {
        // Same null-to-empty treatment as createFromThirdWithAppleToken for the five profile
        // fields, but googleId and appleIdToken are not set and stay null.
        ThirdLoginResult result = new ThirdLoginResult();
        result.setThirdId(empty(uid));
        result.setThirdToken(empty(token));
        result.setThirdName(empty(name));
        result.setThirdEmail(empty(email));
        result.setThirdAvatar(empty(headUrl));
        // A null extra is replaced by a new empty map so the result never holds a null map; a
        // non-null map is stored by reference, so later changes made by the caller show through.
        if (extra != null) {
            result.setExtra(extra);
        } else {
            result.setExtra(new HashMap<>());
        }
        return result;
    }

    /**
     * Turns null into "" and returns any other string unchanged, including one that is already
     * empty.
     */
    private static String empty(String empty){
        if (empty == null){
            return "";
        }
        return empty;
    }
}
