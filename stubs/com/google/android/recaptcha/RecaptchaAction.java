// Stand-in for the reCAPTCHA Enterprise SDK (com.google.android.recaptcha, refused by the registry): only the members the reCAPTCHA module calls.
package com.google.android.recaptcha;

/**
 * The user action a token is asked for.
 */
public final class RecaptchaAction {

    public static final RecaptchaAction LOGIN = new RecaptchaAction();

    private RecaptchaAction() {
    }
}
