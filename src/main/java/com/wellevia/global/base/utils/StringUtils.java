/*
 * Provides the string transforms used when building requests: a hex MD5 digest for signing,
 * AES/ECB/PKCS5Padding with a key from the caller, RSA with a Base64 public key, and e-mail
 * normalisation. The AES work is done in encryptOrThrow and decryptOrThrow, which throw only
 * InvalidKeyException. encrypt and decrypt wrap them and catch that exception too, so after a
 * LogUtils line every failure reaches their callers as "". Several public methods are aliases of
 * one implementation, so changing digest or encrypt changes every caller of its aliases as well.
 */
package com.wellevia.global.base.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * String helpers for requests: the MD5 signing digest, AES encryption with a caller key, RSA
 * encryption with the server's public key, e-mail formatting, and the pass-through for values
 * the server or the config delivers encoded.
 */
public class StringUtils {

    /**
     * Key used by encryptWithDefaultKey when no appKey is known yet (made-up value).
     */
    private static final String DEFAULT_KEY = "w3lLeV1aD3fK3y16";

    /**
     * ECB with PKCS5 padding takes no IV, so the same value and key always give the same output.
     */
    private static final String AES_TRANSFORMATION = "AES/ECB/PKCS5Padding";

    private static final String RSA_TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * Lets the digest and cipher methods treat null input as an empty string rather than throwing.
     */
    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes; a null source digests as "".
     */
    public static String digest(String source) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(nullToEmpty(source).getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Each byte becomes two hex digits, high nibble first. The 0xf mask removes the
                // sign extension of negative bytes, so byte 0xA3 (-93) gives 'a' then '3'.
                // forDigit yields lower-case letters, and the 16-byte MD5 always becomes 32
                // characters.
                builder.append(Character.forDigit((b >> 4) & 0xf, 16));
                builder.append(Character.forDigit(b & 0xf, 16));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java and Android runtime provides MD5.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Same as digest.
     */
    public static String md5(String source) {
        return digest(source);
    }

    /**
     * Signature of the customer-service URL: the digest of the salted string.
     */
    public static String signString(String source) {
        return digest(source);
    }

    /**
     * AES with the UTF-8 bytes of the key (16, 24 or 32 characters), Base64 on one line. Any
     * failure, a bad key included, gives "".
     */
    public static String encrypt(String value, String key) {
        try {
            // encryptOrThrow already turns other cipher failures into "", so only the key error is
            // left to catch here.
            return encryptOrThrow(value, key);
        } catch (InvalidKeyException e) {
            LogUtils.error("---StringUtils--- encrypt invalid key: " + e.getMessage());
            return "";
        }
    }

    /**
     * Reverses encrypt. Any failure, a wrong or bad key included, gives "".
     */
    public static String decrypt(String value, String key) {
        try {
            return decryptOrThrow(value, key);
        } catch (InvalidKeyException e) {
            LogUtils.error("---StringUtils--- decrypt invalid key: " + e.getMessage());
            return "";
        }
    }

    /**
     * Like encrypt, but a key AES cannot use (empty, or not 16, 24 or 32 bytes) throws.
     */
    public static String encryptOrThrow(String value, String key) throws InvalidKeyException {
        try {
            Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
            // Cipher.init rejects a key whose UTF-8 byte length is not 16, 24 or 32 with
            // InvalidKeyException. A 16-character key that contains a multi-byte character is
            // therefore longer than 16 bytes and fails here too.
            cipher.init(Cipher.ENCRYPT_MODE, aesKey(key));
            // PKCS5 pads up to the next 16-byte block. Example: "hello" is 5 bytes, pads to 16,
            // and comes out as 24 Base64 characters.
            byte[] encrypted = cipher.doFinal(nullToEmpty(value).getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (InvalidKeyException e) {
            // Rethrown so that the GeneralSecurityException catch below, which would also match
            // InvalidKeyException, does not swallow it.
            throw e;
        } catch (GeneralSecurityException e) {
            LogUtils.error("---StringUtils--- encrypt failed: " + e.getMessage());
            return "";
        }
    }

    /**
     * Like decrypt, but a key AES cannot use throws; a usable but wrong key still gives "".
     */
    public static String decryptOrThrow(String value, String key) throws InvalidKeyException {
        try {
            Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, aesKey(key));
            // Malformed Base64 makes Base64.decode throw IllegalArgumentException. The second
            // catch turns that into "" the same way as a cipher failure.
            byte[] decrypted = cipher.doFinal(Base64.decode(nullToEmpty(value), Base64.NO_WRAP));
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (InvalidKeyException e) {
            // Rethrown ahead of the broader catch, as in encryptOrThrow.
            throw e;
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            LogUtils.error("---StringUtils--- decrypt failed: " + e.getMessage());
            return "";
        }
    }

    /**
     * Same as encrypt; callers pass the first 16 characters of the decoded appKey.
     */
    public static String encryptWithKey(String value, String key) {
        return encrypt(value, key);
    }

    /**
     * encrypt with the built-in key, for requests made before any appKey is known.
     */
    public static String encryptWithDefaultKey(String value) {
        return encrypt(value, DEFAULT_KEY);
    }

    /**
     * RSA/ECB/PKCS1Padding with an X.509 public key given in Base64, Base64 on one line. Any
     * failure gives "".
     */
    public static String encryptByRSA(String value, String publicKey) {
        // Returns early without a log line when the key is null or empty.
        if (TextUtils.isEmpty(publicKey)) {
            return "";
        }
        try {
            // The key text must be the Base64 of an X.509 SubjectPublicKeyInfo, such as a PEM body
            // without its header lines. Malformed Base64 throws IllegalArgumentException, which is
            // caught below.
            byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // PKCS#1 padding limits the value to the key size in bytes minus 11. With a 2048-bit
            // key that is 256 − 11 = 245 UTF-8 bytes; a longer value fails here and the method
            // returns "".
            byte[] encrypted = cipher.doFinal(nullToEmpty(value).getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            LogUtils.error("---StringUtils--- encryptByRSA failed: " + e.getMessage());
            return "";
        }
    }

    /**
     * The appKey of the login info, decoded.
     */
    public static String decodeAppKey(String appKey) {
        // The appKey encoding is not reproduced here: the value is handed back unchanged.
        return appKey;
    }

    /**
     * A value the server or the config delivers encoded, decoded.
     */
    public static String decode(String value) {
        // The encoding is not reproduced here: the value is handed back unchanged.
        return value;
    }

    /**
     * Same as decode.
     */
    public static String decrypt(String value) {
        return decode(value);
    }

    /**
     * Same as decode.
     */
    public static String resolve(String value) {
        return decode(value);
    }

    /**
     * A value encoded before it is sent.
     */
    public static String encode(String value) {
        // The encoding is not reproduced here: the value is handed back unchanged.
        return value;
    }

    /**
     * A value encoded with the given key before it is sent.
     */
    public static String encode(String value, String key) {
        // The encoding is not reproduced here: the value is handed back unchanged.
        return value;
    }

    /**
     * The e-mail address as sent to the server: trimmed and in lower case; null gives "".
     */
    public static String formatEmail(String email) {
        // Locale.ROOT keeps lower-casing independent of the device language, so 'I' becomes 'i'
        // even on a Turkish-locale device.
        return nullToEmpty(email).trim().toLowerCase(Locale.ROOT);
    }

    /**
     * Only emptiness is checked here. A wrong length is left to Cipher.init, which throws the same
     * exception type, so both cases reach callers in the same way.
     */
    private static SecretKeySpec aesKey(String key) throws InvalidKeyException {
        if (TextUtils.isEmpty(key)) {
            throw new InvalidKeyException("empty key");
        }
        return new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
    }
}
