/*
 * Hashes text into 32 lowercase hex characters, two per digest byte; text must be non-null.
 */
package com.wellevia.onegameguard.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Request signature of the guard's config calls: MD5 of the UTF-8 text as lowercase hex.
 */
public abstract class SignUtils {

    public static String sign(String text) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Masking with 0xF handles negative bytes: -1 (0xFF) gives 15 and 15, written
                // "ff".
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Made unchecked because every Java platform must provide MD5.
            throw new IllegalStateException("MD5 not available", e);
        }
    }
}
