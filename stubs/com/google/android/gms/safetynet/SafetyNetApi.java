// Stand-in for SafetyNet (com.google.android.gms.safetynet, refused by the registry): only the members the reCAPTCHA module calls.
package com.google.android.gms.safetynet;

/**
 * Result types of SafetyNet calls.
 */
public interface SafetyNetApi {

    /**
     * Token of a passed reCAPTCHA v2 challenge; the stand-in never produces one.
     */
    abstract class RecaptchaTokenResponse {

        public abstract String getTokenResult();
    }
}
