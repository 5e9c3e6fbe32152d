/*
 * Builder writes straight into the private fields of one ApjRequestParam that it creates up front,
 * and build hands back that same instance, not a copy.
 */
package com.wellevia.global.core.bean.apj;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the APJ register, login and new-device confirm requests: the device fields of
 * ApjBaseRequestParam plus the account fields each request sets through Builder. Unset fields stay
 * null and are left out of the JSON.
 */
public class ApjRequestParam extends ApjBaseRequestParam {

    @SerializedName("userEmail")
    @Expose
    private String userEmail;

    @SerializedName("userPassword")
    @Expose
    private String userPassword;

    @SerializedName("verifyCode")
    @Expose
    private String verifyCode;

    /**
     * Fills one ApjRequestParam; call the setter for the request being made, then build.
     */
    public static class Builder {
        /**
         * Created once per Builder, so calling build twice returns the same object, and any setter
         * called after build still changes it.
         */
        private final ApjRequestParam param = new ApjRequestParam();

        public Builder setRegisterParam(String email, String password, String verifyCode) {
            param.userEmail = email;
            param.userPassword = password;
            param.verifyCode = verifyCode;
            return this;
        }

        /**
         * Does not clear verifyCode, so calling it after setRegisterParam on the same builder
         * keeps the earlier code in the body.
         */
        public Builder setLoginParam(String email, String password) {
            param.userEmail = email;
            param.userPassword = password;
            return this;
        }

        /**
         * Leaves email and password untouched; only the code is set.
         */
        public Builder setNewDeviceLoginParam(String verifyCode) {
            param.verifyCode = verifyCode;
            return this;
        }

        public ApjRequestParam build() {
            return param;
        }
    }
}
