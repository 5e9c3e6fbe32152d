/*
 * Builder fills the private fields of a single ApjSecureParam created with it, and build returns
 * that same object. The setters never reset fields, so later calls add to or overwrite what
 * earlier ones set.
 */
package com.wellevia.global.core.bean.apj;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the APJ account security requests (forget password, reset password, reset email),
 * filled through Builder. Unset fields stay null and are left out of the JSON.
 */
public class ApjSecureParam {

    /**
     * Only setForgetPwdParam writes this; the two reset calls leave it null.
     */
    @SerializedName("userEmail")
    @Expose
    private String userEmail;

    /**
     * Holds the new password in both password flows, since setForgetPwdParam and setResetPwdParam
     * both write it.
     */
    @SerializedName("userPassword")
    @Expose
    private String userPassword;

    /**
     * The code already verified in the previous step (for a new email: the code sent to the old
     * address).
     */
    @SerializedName("verifyCode")
    @Expose
    private String verifyCode;

    /**
     * Set only by setResetEmailParam, together with newVerifyCode.
     */
    @SerializedName("newUserEmail")
    @Expose
    private String newUserEmail;

    /**
     * The code sent to the new email address.
     */
    @SerializedName("newVerifyCode")
    @Expose
    private String newVerifyCode;

    /**
     * Fills one ApjSecureParam; call the setter for the request being made, then build.
     */
    public static class Builder {
        private final ApjSecureParam param = new ApjSecureParam();

        public Builder setForgetPwdParam(String email, String newPassword, String verifyCode) {
            param.userEmail = email;
            param.userPassword = newPassword;
            param.verifyCode = verifyCode;
            return this;
        }

        /**
         * Unlike setForgetPwdParam, it sets no email.
         */
        public Builder setResetPwdParam(String newPassword, String verifyCode) {
            param.userPassword = newPassword;
            param.verifyCode = verifyCode;
            return this;
        }

        public Builder setResetEmailParam(String verifyCode, String newEmail, String newVerifyCode) {
            param.verifyCode = verifyCode;
            param.newUserEmail = newEmail;
            param.newVerifyCode = newVerifyCode;
            return this;
        }

        /**
         * Returns the shared instance, so reusing the builder changes a body that was already
         * built.
         */
        public ApjSecureParam build() {
            return param;
        }
    }
}
