/*
 * Answers format questions with regular expressions compiled once, plus Android's
 * Patterns.EMAIL_ADDRESS for e-mail. Every check returns false for null instead of throwing.
 * Matcher.matches requires the whole string to fit, and several checks are available under two
 * names.
 */
package com.wellevia.global.base.utils;

import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * Format checks for what users type: e-mail addresses, verification codes, uids, inherit
 * (migration) codes and passwords. Length limits, but for the password, are left to the callers.
 */
public class EmailValidator {

    /**
     * Exactly six ASCII digits: "012345" passes, while "12345" and "1234567" fail.
     */
    private static final Pattern VERIFY_CODE = Pattern.compile("^[0-9]{6}$");

    /**
     * One or more digits with no upper bound. An empty string fails, but a value too long to fit
     * in a long still passes.
     */
    private static final Pattern UID = Pattern.compile("^[0-9]+$");

    private static final Pattern INHERIT_CODE = Pattern.compile("^[A-Za-z0-9]+$");

    /**
     * The range 0x21 to 0x7E runs from '!' to '~', which leaves out the space (0x20) and every
     * non-ASCII character. "abc123" passes; "abc 123" and "abc12" fail.
     */
    private static final Pattern PASSWORD = Pattern.compile("^[\\x21-\\x7E]{6,20}$");

    /**
     * Whether the text is an e-mail address; null is not.
     */
    public static boolean isValid(String email) {
        // Checks syntax only, not whether the address exists.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Same as isValid.
     */
    public static boolean isEmail(String email) {
        return isValid(email);
    }

    /**
     * Six digits, as in the codes sent by e-mail.
     */
    public static boolean isVerifyCode(String code) {
        return code != null && VERIFY_CODE.matcher(code).matches();
    }

    /**
     * Digits only.
     */
    public static boolean isUidFormat(String uid) {
        return uid != null && UID.matcher(uid).matches();
    }

    /**
     * Same as isUidFormat.
     */
    public static boolean isValidUid(String uid) {
        return isUidFormat(uid);
    }

    /**
     * ASCII letters and digits only.
     */
    public static boolean isInheritCodeFormat(String code) {
        return code != null && INHERIT_CODE.matcher(code).matches();
    }

    /**
     * A password: 6 to 20 printable ASCII characters (letters, digits, symbols), no spaces.
     */
    public static boolean isValidPassword(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }

    /**
     * Same as isInheritCodeFormat.
     */
    public static boolean isValidInheritCode(String code) {
        return isInheritCodeFormat(code);
    }
}
