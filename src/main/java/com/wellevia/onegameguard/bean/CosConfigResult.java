/*
 * Models a response whose data object Gson parses into a CosInfo, together with a message and an
 * integer result code under the lowercase key result.
 */
package com.wellevia.onegameguard.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.wellevia.onegameguard.utils.IProguard;

public class CosConfigResult implements IProguard {
    @Expose
    @SerializedName(value = "data")
    protected CosInfo cosInfo;
    @Expose
    @SerializedName(value = "msg")
    protected String message;
    @Expose
    @SerializedName(value = "result")
    protected int result;

    public CosInfo getCosInfo() {
        return cosInfo;
    }

    public String getMessage() {
        return message;
    }

    public int getResult() {
        return result;
    }

    /**
     * Result 0 means success. A response without a result key also leaves the int at its default
     * 0, so it counts as success too.
     */
    public boolean isSuccess() {
        return result == 0;
    }

    @Override
    public String toString() {
        return "CosConfigResult{" +
                "cosInfo=" + cosInfo +
                ", message='" + message + '\'' +
                ", result=" + result +
                '}';
    }
}
