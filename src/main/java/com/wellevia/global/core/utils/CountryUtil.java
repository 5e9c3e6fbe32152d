/*
 * Works out the player's country for verification code requests, preferring the SIM card and
 * falling back to the system locale, and normalizes it to an upper-case code.
 */
package com.wellevia.global.core.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The player's country, as sent with verification code requests.
 */
public class CountryUtil {

    /**
     * The country of the SIM card, else of the system locale (an ISO 3166 code, any case).
     */
    public static String getCountry(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // An empty SIM country, as with no SIM card, falls through to the locale just as a missing
        // TelephonyManager does.
        if (telephonyManager != null && !TextUtils.isEmpty(telephonyManager.getSimCountryIso())) {
            return telephonyManager.getSimCountryIso();
        }
        // The locale country can itself be empty, and then so is the result.
        return LanguageUtil.getSystemLocale().getCountry();
    }

    /**
     * The country as an upper-case code ("jp" becomes "JP"); null gives "".
     */
    public static String toCountryCode(String country) {
        // Surrounding spaces are trimmed first, so " jp " also gives "JP"; Locale.ROOT keeps the
        // upper-casing the same under every system language.
        return country == null ? "" : country.trim().toUpperCase(Locale.ROOT);
    }
}
