/*
 * Abstract base for the APJ pages: onInitData copies the flow state from the fragment arguments
 * into protected fields that subclasses read when building views and requests, and every back
 * press is routed to the subclass's goBackAndKeep. Subclasses pair goBackAndKeep with reStoreView:
 * the first saves input on the way out, the second refills it when the page is shown again.
 */
package com.wellevia.global.core.ui.apj;

import android.os.Bundle;

import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

/**
 * Base of the APJ account pages that pass one bundle along the flow: it reads the flow state
 * (login or bind, verify mode, the addresses, the access token and the code of the previous
 * step) from the arguments, and back keeps the typed input through goBackAndKeep.
 */
public abstract class BaseAPJFragment extends BaseLanguageFragment {

    private static final String TAG = "--BaseAPJFragment--";

    /**
     * True in the login flow, false when binding from the user center.
     */
    protected boolean mIsLogin;
    /**
     * 1 new-device confirm, 2 forgot password, 3 register, 4/5 change email, 6 reset password.
     */
    protected int verifyMode;
    /**
     * The address the requests use; userEmail is the one shown on screen.
     */
    protected String email;
    protected String userEmail;
    /**
     * The code checked on the previous page ("apj_vcode").
     */
    protected String preVcode;
    protected String accessToken;
    /**
     * Not read from the arguments here; only subclasses can set it.
     */
    protected String newEmail;

    @Override
    protected void onInitData() {
        Bundle bundle = getArguments();
        // Without arguments every field keeps its default: mIsLogin false (bind), verifyMode 0 and
        // null strings.
        if (bundle == null) {
            LogUtils.warn(TAG + " bundle is empty invalid status");
            return;
        }
        mIsLogin = bundle.getBoolean("fragment_phone_is_login", false);
        // getInt gives 0 when the key is absent, which is none of the modes 1 to 6.
        verifyMode = bundle.getInt("apj_verify_mode");
        email = bundle.getString("apj_email");
        userEmail = bundle.getString("apj_user_email");
        accessToken = bundle.getString("apj_token");
        preVcode = bundle.getString("apj_vcode");
    }

    /**
     * Goes back to the previous page, storing what it needs to refill this one.
     */
    protected abstract void goBackAndKeep();

    /**
     * Refills the fields from what goBackAndKeep stored.
     */
    protected abstract void reStoreView();

    @Override
    public void onBackPressed() {
        // Replaces the default back handling, so the system back key keeps input just as the nav
        // back button does in subclasses.
        goBackAndKeep();
    }
}
