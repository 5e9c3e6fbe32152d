/*
 * Checks whether a string is an http or https URL before an SDK web view loads it, by delegating
 * to android.webkit.URLUtil.isNetworkUrl.
 */
package com.wellevia.global.base.utils;

import android.webkit.URLUtil;

/**
 * URL checks for the SDK web views.
 */
public class UrlUtil {

    /**
     * Whether the URL uses http or https; null or empty is not.
     */
    public static boolean isHttpUrl(String url) {
        return URLUtil.isNetworkUrl(url);
    }
}
