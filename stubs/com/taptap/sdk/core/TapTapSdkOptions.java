// Stand-in for the TapTap SDK and its IAP module (com.taptap.sdk.core, com.taptap.payment, not served by Maven): only the members the pay module calls.
package com.taptap.sdk.core;

import org.json.JSONObject;

public class TapTapSdkOptions {
    /**
     * Keeps no argument, unlike TapTap's options, which hold them for init.
     */
    public TapTapSdkOptions(String clientId, String clientToken, int region, String channel, String gameVersion,
                            boolean autoIAPEventEnabled, boolean overrideBuiltInParameters,
                            JSONObject propertiesJson, String oaidCert, boolean enableLog) {
    }
}
