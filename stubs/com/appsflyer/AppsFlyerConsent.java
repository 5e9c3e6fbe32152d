/*
 * Stand-in for the AppsFlyer SDK's consent data (see AppsFlyerLib in this folder).
 */
package com.appsflyer;

public class AppsFlyerConsent {

    public static AppsFlyerConsent forGDPRUser(boolean dataUsage, boolean personalization) {
        return new AppsFlyerConsent();
    }

    public static AppsFlyerConsent forNonGDPRUser() {
        return new AppsFlyerConsent();
    }
}
