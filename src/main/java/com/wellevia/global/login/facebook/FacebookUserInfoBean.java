/*
 * Gson model of the Graph API "me" reply for fields id, name and email; the fields are private and
 * have only getters, so Gson fills them from JSON.
 */
package com.wellevia.global.login.facebook;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the Graph API "me" reply asked for with fields "id, name, email"; email stays null
 * when the user did not grant it.
 */
public class FacebookUserInfoBean {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("email")
    @Expose
    private String email;

    public String getEmail() {
        return email;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
