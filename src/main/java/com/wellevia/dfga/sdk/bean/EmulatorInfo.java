/*
 * A Gson-mapped verdict holding a type code and free text, built either by Gson or by the
 * constructor. toString prints both for logs.
 */
package com.wellevia.dfga.sdk.bean;

import com.wellevia.dfga.sdk.utils.IProguard;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The collector's emulator verdict: type 1 is a confirmed answer that is cached, 3 is "unknown"
 * (no answer yet or a failed request).
 */
public class EmulatorInfo implements IProguard {
    @Expose
    @SerializedName("type")
    private int type;

    @Expose
    @SerializedName("info")
    private String info;

    public EmulatorInfo(int type, String info) {
        this.type = type;
        this.info = info;
    }

    public int getType() {
        return type;
    }

    public String getInfo() {
        return info;
    }

    @Override
    public String toString() {
        return "EmulatorInfo{type=" + type + ", info='" + info + "'}";
    }
}
