/*
 * Stand-in for the AppsFlyer attribution SDK (com.appsflyer:af-android-sdk). The real SDK loads
 * part of its code at run time in a form only Android's runtime can run, so it cannot start on the
 * JVM this program runs on here; this plain stand-in accepts the project's calls and sends nothing,
 * but keeps the consent data last set and the names of the events logged, for a run to see.
 */
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    /**
     * A fresh random id each run; the real SDK keeps its id across launches.
     */
    private final String uid = UUID.randomUUID().toString();
    private final List<String> logged = new ArrayList<>();
    private AppsFlyerConsent consent;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        return this;
    }

    public void start(Context context) {
    }

    public void stop(boolean shouldStop, Context context) {
    }

    /**
     * Keeps only the name and drops the values; the real SDK sends the event.
     */
    public synchronized void logEvent(Context context, String eventName, Map<String, Object> values) {
        logged.add(eventName);
    }

    /** The names of the events logged so far (a copy). */
    public synchronized List<String> loggedEvents() {
        return new ArrayList<>(logged);
    }

    public String getAppsFlyerUID(Context context) {
        return uid;
    }

    public synchronized void setConsentData(AppsFlyerConsent consent) {
        this.consent = consent;
    }

    /** The consent data last set; null before any. */
    public synchronized AppsFlyerConsent consentData() {
        return consent;
    }

    public void setDebugLog(boolean debug) {
    }

    public void setAdditionalData(Map<String, Object> data) {
    }

    public void setCustomerUserId(String id) {
    }

    public void updateServerUninstallToken(Context context, String token) {
    }

    public void setHost(String prefix, String host) {
    }
}
