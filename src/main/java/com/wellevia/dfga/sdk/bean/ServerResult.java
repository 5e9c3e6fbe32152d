/*
 * A Gson-mapped upload answer with a result code and a message. isSuccessful is the single place
 * that decides whether the batch was accepted.
 */
package com.wellevia.dfga.sdk.bean;

import com.wellevia.dfga.sdk.utils.IProguard;
import com.google.gson.annotations.SerializedName;

/**
 * The collector's answer to an upload, {"result":0,"msg":"..."}; result 0 means the batch was
 * accepted. A missing result reads as -1, so an empty or foreign answer is never a success.
 */
public class ServerResult implements IProguard {
    @SerializedName("result")
    private int result = -1;

    @SerializedName("msg")
    private String msg;

    public int getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSuccessful() {
        return result == 0;
    }

    @Override
    public String toString() {
        return "ServerResult{result=" + result + ", msg='" + msg + "'}";
    }
}
