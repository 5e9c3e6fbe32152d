/*
 * Models a proxied Apj response in two parts: apjHttpResBody carries the server's code, msg and a
 * payload of type T, and sdkData carries a userName. Gson fills both from the keys apjHttpResBody
 * and sdkData. The payload's concrete type comes from the generic Type the caller hands to Gson.
 */
package com.wellevia.global.core.bean.apj;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApjProxyResultBean<T> {

    @SerializedName("apjHttpResBody")
    @Expose
    private ApjHttpResBody<T> apjHttpResBody;

    @SerializedName("sdkData")
    @Expose
    private SDKData sdkData;

    public ApjHttpResBody<T> getApjHttpResBody() {
        return apjHttpResBody;
    }

    public void setApjHttpResBody(ApjHttpResBody<T> apjHttpResBody) {
        this.apjHttpResBody = apjHttpResBody;
    }

    @Override
    public String toString() {
        return "ApjProxyResultBean{" +
                "apjHttpResBody=" + apjHttpResBody +
                ", sdkData=" + sdkData +
                '}';
    }


    /**
     * Declares its own type parameter T, which shadows the outer one. The outer field's declared
     * type ApjHttpResBody<T> is what ties the payload to the outer T.
     */
    public class ApjHttpResBody<T> {

        /**
         * The code field is a primitive int, so a response without a code key leaves it at 0.
         */
        @SerializedName("code")
        @Expose
        private int code;

        @SerializedName("msg")
        @Expose
        private String msg;

        @SerializedName("data")
        @Expose
        protected T data;

        public int getCode() {
            return code;
        }

        public T getData() {
            return data;
        }

        public String getMsg() {
            return msg;
        }


        public void setCode(int code) {
            this.code = code;
        }

        public void setData(T data) {
            this.data = data;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        @Override
        public String toString() {
            return "ApjHttpResBody{" +
                    "code=" + code +
                    ", msg='" + msg + '\'' +
                    ", data=" + data +
                    '}';
        }
    }

    /**
     * Has a getter but no setter, so userName is set only by deserialization.
     */
    public class SDKData {

        @SerializedName("userName")
        @Expose
        private String userName;

        public String getUserName() {
            return userName;
        }

        @Override
        public String toString() {
            return "SDKData{" +
                    "userName='" + userName + '\'' +
                    '}';
        }
    }
}
