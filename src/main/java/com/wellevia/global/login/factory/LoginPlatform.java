/*
 * Implementations start login or bind against a Context and report through the LoginListener.
 */
package com.wellevia.global.login.factory;

import android.content.Context;
import android.content.Intent;

import com.wellevia.global.login.LoginListener;

/**
 * A third-party sign-in as LoginManager2 drives it: start a login or a bind, take the activity
 * result of the screen it opened, and sign out when the flow is over.
 */
public interface LoginPlatform {

    void login(Context context, LoginListener callback);

    void bind(Context context, LoginListener callback);

    void logout();

    /**
     * Every result may arrive here; the implementations shown ignore other request codes.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
