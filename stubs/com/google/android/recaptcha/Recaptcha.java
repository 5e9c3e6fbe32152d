// Stand-in for the reCAPTCHA Enterprise SDK (com.google.android.recaptcha, refused by the registry): only the members the reCAPTCHA module calls.
package com.google.android.recaptcha;

import android.app.Application;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Entry point of the SDK. The stand-in has no reCAPTCHA service, so no client is ever handed out
 * and no check can pass.
 */
public final class Recaptcha {

    private Recaptcha() {
    }

    public static Task<RecaptchaTasksClient> getTasksClient(Application application, String siteKey) {
        // The site key is ignored. The real SDK returns a client bound to it.
        return Tasks.forException(new Exception("reCAPTCHA service is not available"));
    }
}
