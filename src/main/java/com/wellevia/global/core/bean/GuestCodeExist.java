/*
 * Gson reads the exist key into an int and a missing key leaves 0; toString prints the value for
 * logs.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Existence check result (guest code or login QR code); exist is 1 when the code exists.
 */
public class GuestCodeExist {
    @SerializedName("exist")
    @Expose
    private int exist;

    public int getExist() {
        return exist;
    }

    @Override
    public String toString() {
        return "GuestCodeExist{" +
                "exist=" + exist +
                '}';
    }
}
