// Stand-in for SafetyNet (com.google.android.gms.safetynet, refused by the registry): only the members the reCAPTCHA module calls.
package com.google.android.gms.safetynet;

import android.app.Activity;

/**
 * Entry point of SafetyNet.
 */
public final class SafetyNet {

    private SafetyNet() {
    }

    public static SafetyNetClient getClient(Activity activity) {
        return new SafetyNetClient();
    }
}
