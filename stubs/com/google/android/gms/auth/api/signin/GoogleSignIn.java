// Stand-in for GoogleSignIn (com.google.android.gms:play-services-auth, refused by the registry): the
// login factory only checks that this class is packaged; the Google login itself runs on the real
// Credential Manager and googleid libraries.
package com.google.android.gms.auth.api.signin;

/**
 * Entry point of Google Sign-In.
 */
public final class GoogleSignIn {

    private GoogleSignIn() {
    }
}
