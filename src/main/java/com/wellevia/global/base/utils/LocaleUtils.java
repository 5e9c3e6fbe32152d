/*
 * Converts between tags and Locale objects by splitting on '-' or '_' rather than parsing full BCP
 * 47. It also builds configuration contexts whose resources resolve against a chosen locale.
 */
package com.wellevia.global.base.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Conversions between a Locale and its "language-COUNTRY" tag (e.g. "zh-TW"), and contexts
 * whose resources use a given locale.
 */
public class LocaleUtils {

    /**
     * "zh-TW" or "zh_TW" gives zh/TW, "en" gives en with no country.
     */
    public static Locale parseLocale(String tag) {
        // Null or empty input falls back to English, not to the device locale.
        if (TextUtils.isEmpty(tag)) {
            return Locale.ENGLISH;
        }
        // Only the first two parts are used: "zh-Hant-TW" gives language zh and country HANT, and
        // TW is dropped. Only the ends of the tag are trimmed.
        String[] parts = tag.trim().split("[-_]");
        return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
    }

    /**
     * The language, plus "-" and the country when there is one, e.g. "zh-TW" or "en".
     */
    public static String toLanguageTag(Locale locale) {
        String country = locale.getCountry();
        // Locale stores the language in lower case and the country in upper case, so new
        // Locale("ZH","tw") comes back as "zh-TW".
        return TextUtils.isEmpty(country) ? locale.getLanguage() : locale.getLanguage() + "-" + country;
    }

    /**
     * A context based on the given one whose resources use the locale.
     */
    public static Context updateLocale(Context context, Locale locale) {
        // Copies the current configuration, so density, font scale and orientation stay as they
        // are and only the locale changes.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        // The given context is left unchanged; only resources fetched through the returned context
        // use the new locale.
        return context.createConfigurationContext(config);
    }

    /**
     * Same as updateLocale.
     */
    public static Context wrapContext(Context context, Locale locale) {
        return updateLocale(context, locale);
    }
}
