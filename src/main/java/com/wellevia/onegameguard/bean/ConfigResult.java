/*
 * Models a server response parsed by Gson into a string-to-string data map, a message and a result
 * code read from the capitalized key Result.
 */
package com.wellevia.onegameguard.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.wellevia.onegameguard.utils.IProguard;

import java.util.Map;

public class ConfigResult implements IProguard {
    @Expose
    @SerializedName(value = "data")
    protected Map<String, String> initConfig;

    @Expose
    @SerializedName(value = "msg")
    protected String message;

    @Expose
    @SerializedName(value = "Result")
    protected String result;

    public Map<String, String> getConfigInfo() {
        return initConfig;
    }

    public String getMessage() {
        return message;
    }

    public String getResult() {
        return result;
    }

    /**
     * Success is a result equal to the text "0". A null, "00" or any other value counts as
     * failure, because equals compares the exact string.
     */
    public boolean isSuccess() {
        return "0".equals(result);
    }

    @Override
    public String toString() {
        return "ConfigResult{" +
                "message='" + message + '\'' +
                ", initConfig=" + initConfig +
                ", result='" + result + '\'' +
                '}';
    }
}
