// Stand-in for the reCAPTCHA Enterprise SDK (com.google.android.recaptcha, refused by the registry): only the members the reCAPTCHA module calls.
package com.google.android.recaptcha;

import com.google.android.gms.tasks.Task;

/**
 * Runs a reCAPTCHA action and gives its token.
 */
public interface RecaptchaTasksClient {

    Task<String> executeTask(RecaptchaAction action);
}
