/*
 * Stand-in for the AppsFlyer SDK's consent data (see AppsFlyerLib in this folder).
 */
package com.appsflyer;

/**
 * Holds consent flags fixed when built; a GDPR user gets both consent answers, while a non-GDPR
 * user gets null for both.
 */
public class AppsFlyerConsent {

    private final boolean userSubjectToGDPR;
    private final Boolean consentForDataUsage;
    private final Boolean consentForAdsPersonalization;

    private AppsFlyerConsent(boolean userSubjectToGDPR, Boolean dataUsage, Boolean personalization) {
        this.userSubjectToGDPR = userSubjectToGDPR;
        this.consentForDataUsage = dataUsage;
        this.consentForAdsPersonalization = personalization;
    }

    public static AppsFlyerConsent forGDPRUser(boolean dataUsage, boolean personalization) {
        return new AppsFlyerConsent(true, dataUsage, personalization);
    }

    public static AppsFlyerConsent forNonGDPRUser() {
        return new AppsFlyerConsent(false, null, null);
    }

    public boolean isUserSubjectToGDPR() {
        return userSubjectToGDPR;
    }

    public Boolean hasConsentForDataUsage() {
        return consentForDataUsage;
    }

    public Boolean hasConsentForAdsPersonalization() {
        return consentForAdsPersonalization;
    }
}
