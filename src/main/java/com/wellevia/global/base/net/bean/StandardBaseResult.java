/*
 * Gson fills the fields by reflection from the JSON answer. A missing code stays 0, which
 * isSuccess reads as success, and data stays null when the answer has no "data".
 */
package com.wellevia.global.base.net.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The envelope every SDK server answer comes in: a result code (0 means success), a message and
 * the payload. The global servers name the code "code" and the dfga servers name it "result", so
 * both names are read into the same field. Fields carry @Expose for parsers that only read
 * exposed fields.
 */
public class StandardBaseResult<T> {

    @Expose
    @SerializedName(value = "code", alternate = {"result"})
    private int code;

    /**
     * The message likewise comes from "msg" or "message", whichever the server sends.
     */
    @Expose
    @SerializedName(value = "msg", alternate = {"message"})
    private String msg;

    @Expose
    @SerializedName("data")
    private T data;

    public int getCode() {
        return code;
    }

    /**
     * Same value as getCode, under the name the dfga callers use.
     */
    public int getResult() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return code == 0;
    }
}
