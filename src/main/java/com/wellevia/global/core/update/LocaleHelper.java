/*
 * Returns the app's current locale as a language tag, the key that override lookups use.
 */
package com.wellevia.global.core.update;

import com.wellevia.global.base.AppContextHolder;
import com.wellevia.global.core.utils.LanguageUtil;

class LocaleHelper {
    static String currentLocale() {
        return LanguageUtil.getLanguageTag(LanguageUtil.getAppLocale(AppContextHolder.getContext()));
    }
}
