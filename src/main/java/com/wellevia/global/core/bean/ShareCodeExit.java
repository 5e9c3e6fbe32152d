/*
 * Gson reads one int from the exist key; an absent key leaves 0, the same as not existing.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Result of the share code existence check; exist is 1 when the user already has a share code.
 */
public class ShareCodeExit {
    @SerializedName("exist")
    @Expose
    private int exist;

    public int getExist() {
        return exist;
    }
}
