/*
 * Chooses the Locale the app should show and applies it to a Context. getAppLocale tries these
 * sources in order: a language stored in preferences, the system locale if the server's language
 * list contains it, the server's default language, Traditional Chinese when Constant.isMapItwHost
 * is true, and finally English. updateContextLocale records the chosen tag and returns a context
 * wrapped for the new locale. The remaining helpers convert between Locale objects and language
 * strings.
 */
package com.wellevia.global.core.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import com.wellevia.global.base.utils.LocaleUtils;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.base.utils.PreferenceUtil;
import com.wellevia.global.core.common.Constant;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.update.ResourceHook;

import java.util.List;
import java.util.Locale;

public class LanguageUtil {

    public static Locale getAppLocale(Context context) {
        String languageString = PreferenceUtil.getString(context, "preference_param_game_set_language");
        if (!TextUtils.isEmpty(languageString)) {
            return parseLocale(languageString);
        }

        LogUtils.debug("---LanguageUtil---game developer not set language");
        Locale locale = getSystemLocale();
        //服务端返回了可用语言列表
        List<String> languageList = SdkSessionManager.getInstance().getLanguages();
        if (languageList != null && languageList.size() > 0) {
            //查询服务器下发的列表里否有当前手机语言
            for (String info : languageList) {
                // Chinese locales must match a list entry by full tag, while other languages match
                // on language code only; so system locale en_GB matches the entry "en", but a
                // Chinese locale needs an entry equal to its whole tag.
                if (getLanguageTag(locale).trim().startsWith("zh")){
                    if (getLanguageTag(locale).equals(info)){
                        return locale;
                    }
                }else {
                    if (locale.getLanguage().equals(info)){
                        return locale;
                    }
                }
            }
        }

        LogUtils.debug("---LanguageUtil---server language list not found");
        // 服务端的默认语言
        String defaultLanguage = SdkSessionManager.getInstance().getDefaultLanguage();
        if (!TextUtils.isEmpty(defaultLanguage)) {
            return parseLocale(defaultLanguage);
        } else if (Constant.isMapItwHost()) {
            LogUtils.debug("---LanguageUtil---server default language not config, but channel is iw, use traditional chinese");
            return Locale.TRADITIONAL_CHINESE;
        } else {
            // 默认选用英文
            LogUtils.debug("---LanguageUtil---server default language not config, user english");
            return Locale.ENGLISH;
        }
    }

    /**
     * A null locale or context returns the context unchanged and saves nothing; otherwise the tag
     * is saved before the locale is applied and the result wrapped by ResourceHook.
     */
    public static Context updateContextLocale(Context context, Locale targetLocale) {
        if (targetLocale == null || context == null) {
            return context;
        }

        saveLanguage(context, targetLocale);

        return ResourceHook.wrapContext(LocaleUtils.updateLocale(context, targetLocale));
    }

    public static Locale parseLocale(String localeString) {
        return LocaleUtils.parseLocale(localeString);
    }

    public static String getLanguageTag(Locale locale) {
        return LocaleUtils.toLanguageTag(locale);
    }

    /**
     * Drops the first 'r' of a resource-style Chinese qualifier, so "zh-rTW" becomes "zh-TW"; tags
     * such as "zh-CN" or "en-US" come back unchanged.
     */
    public static String fixZhRegion(String tag) {
        return tag.startsWith("zh-r") ? tag.replaceFirst("r", "") : tag;
    }

    /**
     * Reads Resources.getSystem, so the result is the device setting rather than a locale applied
     * to the app's own contexts; from API 24 it is the first entry of the locale list.
     */
    public static Locale getSystemLocale() {
        Configuration config = Resources.getSystem().getConfiguration();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return config.getLocales().get(0);    // 第一个Locale就是当前语言
        } else {
            return config.locale;      // 旧版本遗留属性
        }
    }

    /**
     * Null gives "en". Chinese with any region other than CN maps to "zh-TW" (the country of
     * TRADITIONAL_CHINESE), so zh_HK gives "zh-TW", while zh_CN or a bare zh gives "zh"; other
     * languages return just the language code.
     */
    public static String getLanguageCode(Locale locale) {
        if (locale == null) {
            return Locale.ENGLISH.getLanguage();
        }
        String language = locale.getLanguage();
        String country = locale.getCountry();
        if ("zh".equals(language) && !TextUtils.isEmpty(country) && !"CN".equals(country)) {
            return language + "-" + Locale.TRADITIONAL_CHINESE.getCountry();
        }
        return language;
    }

    /**
     * Compares the tags of the configuration's primary locale and the parsed string; an empty
     * string or a null config gives false.
     */
    public static boolean isLocaleMatch(Configuration config, String languageStr) {
        if (TextUtils.isEmpty(languageStr) || config == null) {
            return false;
        }

        Locale locale = parseLocale(languageStr);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return getLanguageTag(config.getLocales().get(0)).equals(getLanguageTag(locale));
        }

        return getLanguageTag(config.locale).equals(getLanguageTag(locale));
    }

    /**
     * Null gives "en". Input starting with zh maps to "zh_TW" only for "zh-HK" or "zh-TW" and to
     * "zh_CN" otherwise, with an underscore; other input keeps the part before the first hyphen,
     * so "pt-BR" gives "pt".
     */
    public static String normalizeLanguage(String language) {
        String supportLanguage;
        if (language == null) {
            return Locale.ENGLISH.getLanguage();
        } else if (language.trim().startsWith("zh")) {
            if (language.trim().equals("zh-HK") || language.trim().equals("zh-TW")){
                supportLanguage = "zh-TW".replace("-", "_");
            }else {
                supportLanguage = "zh-CN".replace("-", "_");
            }
        }else{
            supportLanguage = language.trim().split("[-]")[0];
        }
        return supportLanguage;
    }

    private static void saveLanguage(Context context, Locale locale) {
        // Writes under a different key from the one getAppLocale reads, so saving here does not
        // change what getAppLocale returns.
        PreferenceUtil.putString(context, "preference_param_current_language", getLanguageTag(locale));
    }
}
