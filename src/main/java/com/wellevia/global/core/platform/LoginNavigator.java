/*
 * Static entry points that start the SDK login: navigateToLogin hands the saved-account check to
 * LoginFlowHelper, and showLegalTerms stores a callback statically on FragmentLegalTerms and then
 * opens that fragment inside ActivityLogin.
 */
package com.wellevia.global.core.platform;

import android.content.Context;

import com.wellevia.global.core.ui.ActivityLogin;
import com.wellevia.global.core.ui.FragmentLegalTerms;

/**
 * Opens the first screen of the SDK login: the saved-account (token) screen or the login screen,
 * or the legal terms that must be agreed to before it.
 */
public class LoginNavigator {

    /**
     * Opens the token login when accounts are saved for this app and quick login is enabled,
     * otherwise the login screen.
     */
    public static void navigateToLogin(Context context) {
        LoginFlowHelper.checkSavedAccounts(context, null);
    }

    /**
     * Shows the legal terms; the terms screen keeps the callback and calls onAgreed once the user
     * agrees.
     */
    public static void showLegalTerms(Context context, FragmentLegalTerms.LegalTermsCallback callback) {
        // The callback is stored before startActivity, so it is already in place when the terms
        // fragment opens.
        FragmentLegalTerms.setLegalTermsCallback(callback);
        context.startActivity(ActivityLogin.getIntent(context, FragmentLegalTerms.class, null));
    }
}
