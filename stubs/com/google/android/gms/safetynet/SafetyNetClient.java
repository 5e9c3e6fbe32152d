// Stand-in for SafetyNet (com.google.android.gms.safetynet, refused by the registry): only the members the reCAPTCHA module calls.
package com.google.android.gms.safetynet;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * The stand-in has no reCAPTCHA v2 service, so no challenge is ever passed.
 */
public class SafetyNetClient {

    SafetyNetClient() {
    }

    public Task<SafetyNetApi.RecaptchaTokenResponse> verifyWithRecaptcha(String siteKey) {
        // The site key is ignored. The real client runs a challenge for it.
        return Tasks.forException(new Exception("SafetyNet reCAPTCHA is not available"));
    }
}
