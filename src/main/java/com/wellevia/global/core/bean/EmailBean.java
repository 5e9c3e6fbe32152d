/*
 * Gson maps the JSON key email onto the one private field; there is no setter, so the value stays
 * as parsed.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response of the email verification code request; email is the address the code was sent to, as
 * the server returns it.
 */
public class EmailBean {
    @SerializedName("email")
    @Expose
    private String email;

    /**
     * Returns null when the response carried no email key.
     */
    public String getEmail() {
        return email;
    }
}
