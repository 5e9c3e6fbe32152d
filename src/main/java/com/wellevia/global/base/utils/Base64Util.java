/*
 * Turns text into single-line Base64 of its UTF-8 bytes.
 */
package com.wellevia.global.base.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Plain Base64 of text, for values placed in URLs (no hiding involved).
 */
public class Base64Util {

    /**
     * Base64 of the UTF-8 bytes on one line; null encodes as "".
     */
    public static String encode(String text) {
        // NO_WRAP leaves out the line breaks that the default flags insert every 76 characters.
        return Base64.encodeToString(StringUtils.nullToEmpty(text).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
