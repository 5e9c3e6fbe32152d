/*
 * Gson fills the one field from the inheritCode key; with no setter, the parsed value is only read
 * through getInheritCode.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response of the set-migration-code request, holding the inherit (migration) code now stored for
 * the account.
 */
public class InheritCode {
    @SerializedName("inheritCode")
    @Expose
    private String inheritCode;

    public String getInheritCode() {
        return inheritCode;
    }
}
