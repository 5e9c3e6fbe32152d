/*
 * Thin pass-throughs to StringUtils, so a change to the e-mail format or the RSA encryption there
 * reaches every login request that uses these two methods.
 */
package com.wellevia.global.base.utils;

/**
 * Prepares account credentials for the login requests: the e-mail account in the form the server
 * expects, and the password encrypted with the session key.
 */
public class AccountFormatter {

    /**
     * The e-mail account as sent to the server, see StringUtils.formatEmail.
     */
    public static String formatAccount(String account) {
        return StringUtils.formatEmail(account);
    }

    /**
     * The password encrypted with the key, the server's RSA public key (see
     * StringUtils.encryptByRSA).
     */
    public static String encryptPassword(String password, String key) {
        return StringUtils.encryptByRSA(password, key);
    }
}
