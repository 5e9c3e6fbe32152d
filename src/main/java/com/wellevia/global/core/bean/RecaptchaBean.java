/*
 * Gson fills three fields from keys of the same name, and the class only reads them back.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Result of a server reCAPTCHA check. showV2 is 1 when the server asks for a v2 challenge;
 * otherwise captchaKey and captchaCode are the pair to send with the protected request.
 */
public class RecaptchaBean {
    /**
     * An absent key leaves 0, so a comparison with 1 comes out false.
     */
    @SerializedName("showV2")
    @Expose
    private int showV2;

    /**
     * Null when the key is absent; nothing here ties it to showV2.
     */
    @SerializedName("captchaKey")
    @Expose
    private String captchaKey;

    @SerializedName("captchaCode")
    @Expose
    private String captchaCode;

    public String getCaptchaCode() {
        return captchaCode;
    }

    public String getCaptchaKey() {
        return captchaKey;
    }

    /**
     * Returns the raw int flag, not a boolean; callers compare it with 1.
     */
    public int isShowV2() {
        return showV2;
    }
}
