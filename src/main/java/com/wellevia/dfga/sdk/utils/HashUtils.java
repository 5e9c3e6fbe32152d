/*
 * Both public digests go through digest, which encodes the text as UTF-8, hashes it with the named
 * MessageDigest and hex-encodes the result.
 */
package com.wellevia.dfga.sdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests of UTF-8 text as lowercase hex: MD5 ({@link #hash}) and SHA-256 ({@link #sha256}).
 */
public abstract class HashUtils {

    /**
     * MD5 of the UTF-8 text as 32 lowercase hex characters: the event token, the request sign and
     * the random device ids.
     */
    public static String hash(String input) {
        return digest("MD5", input);
    }

    /**
     * SHA-256 of the UTF-8 text as 64 lowercase hex characters: the "key" that signs an upload's
     * time stamp and body length.
     */
    public static String sha256(String input) {
        return digest("SHA-256", input);
    }

    static String digest(String algorithm, String input) {
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            // String.valueOf turns a null input into the text "null", so null is hashed as that
            // word instead of throwing.
            byte[] bytes = md.digest(String.valueOf(input).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Each byte gives two hex digits, high nibble first; the masks undo sign
                // extension, e.g. byte -1 gives "ff".
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5 and SHA-256, so this path is not expected to
            // run.
            throw new IllegalStateException(algorithm + " not available", e);
        }
    }
}
