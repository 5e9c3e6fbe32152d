package com.wellevia.dfga.sdk.utils;

/**
 * MD5 of the UTF-8 text as 32 lowercase hex characters: the event token, the request sign and the
 * random device ids.
 */
public abstract class HashUtils {

    public static String hash(String input) {
        return HashUtils2.digest("MD5", input);
    }
}
