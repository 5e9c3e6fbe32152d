/*
 * Holds two long values, exist and subCode, that Gson reads from JSON. Setters allow one to be
 * built by hand, and missing keys leave 0.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PwdCheckResultBean {

    @Expose
    @SerializedName("exist")
    private long exist;
    @Expose
    @SerializedName("subCode")
    private long subCode;

    public long getExist() {
        return exist;
    }

    public long getSubCode() {
        return subCode;
    }

    public void setExist(long exist) {
        this.exist = exist;
    }

    public void setSubCode(long subCode) {
        this.subCode = subCode;
    }

    /**
     * Prints subCode before exist, the reverse of field order, for example
     * PwdCheckResultBean{subCode=0, exist=1}.
     */
    @Override
    public String toString() {
        return "PwdCheckResultBean{" +
                "subCode=" + subCode +
                ", exist=" + exist +
                '}';
    }
}
