/*
 * Answers three yes/no checks about the device, each from its own source: the active network from
 * ConnectivityManager, Play services presence from ActivityTextUtil's installed-package check, and
 * the GDPR answer from the system locale's country matched against a fixed set of upper-case
 * codes. The methods share no mutable state and can be called in any order.
 */
package com.wellevia.global.base.utils;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.core.os.ConfigurationCompat;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Device checks used before network work and region-dependent features: connectivity, presence
 * of Google Play services, and whether the device locale is in a GDPR region.
 */
public class NetworkUtils {

    private static final String GMS_PACKAGE = "com.google.android.gms";

    /**
     * EU member states, the other EEA states (IS, LI, NO) and the United Kingdom.
     */
    private static final Set<String> GDPR_COUNTRIES = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE",
            "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE",
            "IS", "LI", "NO",
            "GB"));

    /**
     * Whether the active network is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        // A null manager is treated as no network instead of throwing.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        // With no active network this gives null and the method returns false. A network that
        // exists but is still connecting also gives false through isConnected.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Whether Google Play services (package com.google.android.gms) is installed.
     */
    public static boolean isGmsAvailable(Context context) {
        return ActivityTextUtil.isAppInstalled(context, GMS_PACKAGE);
    }

    /**
     * Whether the country of the device locale (not the app's chosen language) is in the
     * EU/EEA/UK list.
     */
    public static boolean isGdprRegion(Context context) {
        // Resources.getSystem reads the system configuration rather than the app's, so an in-app
        // language override cannot change the result. get(0) is the first, preferred locale. A
        // locale with no country never matches the set.
        Locale locale = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);
        // Upper-casing with Locale.ROOT makes "de" match "DE" whatever the default locale's casing
        // rules are.
        return locale != null && GDPR_COUNTRIES.contains(locale.getCountry().toUpperCase(Locale.ROOT));
    }
}
