// Stand-in for the Adjust Android SDK (com.adjust.sdk:adjust-android, not served by the registry):
// only the members the SDK calls.
package com.adjust.sdk;

import android.content.Context;

/**
 * Stand-in for Adjust's init configuration.
 */
public class AdjustConfig {
    public static final String ENVIRONMENT_SANDBOX = "sandbox";
    public static final String ENVIRONMENT_PRODUCTION = "production";

    /**
     * Ignores every argument; the real config keeps them for initSdk.
     */
    public AdjustConfig(Context context, String appToken, String environment, boolean allowSuppressLogLevel) {
    }
}
