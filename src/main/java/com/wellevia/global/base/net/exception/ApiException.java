/*
 * Turns any network-call failure into an exception carrying a numeric code and a short message.
 * handleException picks the code from the throwable's type, logs the pair, and returns the
 * wrapper; callers then read getCode and getMessage instead of inspecting the cause. HTTP errors
 * keep their HTTP status as the code, while the other cases use codes from 1000 to 1008.
 */
package com.wellevia.global.base.net.exception;

import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializer;
import com.wellevia.global.base.utils.LogUtils;

import java.io.NotSerializableException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import javax.net.ssl.SSLException;

import org.json.JSONException;

import retrofit2.HttpException;

/**
 * 网络连接的异常处理类
 *
 */
public class ApiException extends Exception {

    private final int code;//异常码
    private String message;//异常信息

    /**
     * Starts with the cause's own message, which may be null; handleException overwrites it in
     * most branches. The throwable must not be null, since its getMessage is called here.
     */
    public ApiException(Throwable throwable, int code) {
        super(throwable);
        this.code = code;
        this.message = throwable.getMessage();
    }


    /**
     * Branches are tested top to bottom and the first type that matches wins. Timeouts and refused
     * connections share 1001.
     */
    public static ApiException handleException(Throwable e) {
        ApiException ex;
        if (e instanceof SocketTimeoutException) {//均视为网络超时
            ex = new ApiException(e, 1001);
            ex.message = "SocketTimeoutException（InterruptedIOException）";
        } else if (e instanceof ConnectException) {
            ex = new ApiException(e, 1001);
            ex.message = "ConnectException";
        } else if (e instanceof UnknownHostException) {
            ex = new ApiException(e, 1008);
            ex.message = "UnknownHostException";
        } else if (e instanceof SSLException) {
            ex = new ApiException(e, 1003);
            ex.message = "SSLException";
        } else if (e instanceof NetworkDisconnectedException) {
            ex = new ApiException(e, 1007);
            ex.message = "networkDisconnected";
        } else if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            // The HTTP status becomes the code, so a 404 response gives getCode() == 404.
            ex = new ApiException(httpException, httpException.code());
            ex.message = httpException.getMessage();
        } else if (e instanceof NullPointerException) {
            ex = new ApiException(e, 1002);
            ex.message = "NullPointerException";
        } else if (e instanceof ClassCastException) {
            ex = new ApiException(e, 1004);
            ex.message = "ClassCastException";
        } else if (e instanceof JsonParseException || e instanceof JSONException || e instanceof JsonSerializer || e instanceof NotSerializableException || e instanceof ParseException) {
            ex = new ApiException(e, 1005);
            ex.message = "JsonException";
        } else if (e instanceof IllegalStateException) {
            ex = new ApiException(e, 1006);
            ex.message = e.getMessage();
        } else {
            // Unmatched types keep the cause's original message, possibly null.
            ex = new ApiException(e, 1000);
        }
        LogUtils.error("---" + "ApiException" + "---  code: " + ex.code + " message: " + ex.message);
        return ex;
    }

    public int getCode() {
        return code;
    }

    /**
     * Returns the mapped text rather than Exception's own message.
     */
    @Override
    public String getMessage() {
        return message;
    }
}
