/*
 * Holds the one field Gson reads from the activation response. getSuccessMessage returns null when
 * the JSON omits successMessage.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response of the activation (CD key) submit request; carries the message shown to the user on
 * success.
 */
public class ActivateCodeResultBean {
    @SerializedName("successMessage")
    @Expose
    private String successMessage;

    public String getSuccessMessage() {
        return successMessage;
    }
}
