/*
 * Holds the single int openPush that Gson reads from JSON. A missing key gives 0.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PushStateResultBean {
    @Expose
    @SerializedName("openPush")
    private int openPush;

    public int getOpenPush() {
        return openPush;
    }

    public void setOpenPush(int openPush) {
        this.openPush = openPush;
    }

    /**
     * Output spans two lines: openPush 1 prints PushStateResultBean { then a newline and
     * {openPush=1}.
     */
    @Override
    public String toString() {
        return "PushStateResultBean {\n" +
                "{" +
                "openPush=" + openPush +
                '}';
    }

}
