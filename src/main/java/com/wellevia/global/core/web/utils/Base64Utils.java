/*
 * Turns Base64 text, such as the nav bar style parameter, back into a UTF-8 string.
 */
package com.wellevia.global.core.web.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 decoding of the nav bar style parameter.
 */
public class Base64Utils {

    /**
     * Decodes Base64 text to a UTF-8 string; bad input throws IllegalArgumentException.
     */
    public static String decode(String text) {
        // DEFAULT expects '+' and '/', so the value must arrive undecoded.
        return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
