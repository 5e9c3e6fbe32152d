// Stand-in for the TapTap SDK and its IAP module (com.taptap.sdk.core, com.taptap.payment, not served by Maven): only the members the pay module calls.
package com.taptap.sdk.core;

import android.app.Activity;

public class TapTapSdk {
    /**
     * Does nothing, unlike TapTap's init, which sets the SDK up.
     */
    public static void init(Activity activity, TapTapSdkOptions options) {
    }
}
