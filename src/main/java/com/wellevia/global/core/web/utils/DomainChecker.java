/*
 * Checks URLs for the web dialog. isAllowedDomain tests a URL against the secure domains of the
 * configuration held by BridgeConfigManager. isSecurityDomain does that comparison by scheme, host
 * and optional port. getUrlParam reads one raw query value without decoding it.
 */
package com.wellevia.global.core.web.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.base.utils.NetworkUtils;
import com.wellevia.global.core.web.ActivityConfig;
import com.wellevia.global.core.web.common.BridgeConfigManager;

/**
 * URL checks for the web dialog: the secure-domain allow-list, query parameters and network state.
 */
public class DomainChecker {

    /**
     * True when the url's scheme and host equal those of one of the secure domains (and its port,
     * when the domain names one). With no secure domains configured nothing is allowed.
     */
    public static boolean isSecurityDomain(String url, String[] domains) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (domains == null || domains.length == 0) {
            LogUtils.warn("DomainChecker no secure domains configured, url refused: " + url);
            return false;
        }
        Uri target = Uri.parse(url);
        // A relative or opaque URL such as "mailto:x" has no host and is refused.
        if (target.getScheme() == null || target.getHost() == null) {
            return false;
        }
        for (String domain : domains) {
            if (TextUtils.isEmpty(domain)) {
                continue;
            }
            Uri allowed = Uri.parse(domain);
            if (target.getScheme().equalsIgnoreCase(allowed.getScheme())
                    && target.getHost().equalsIgnoreCase(allowed.getHost())
                    && (allowed.getPort() == -1 || allowed.getPort() == target.getPort())) {
                return true;
            }
        }
        LogUtils.warn("DomainChecker url is not in the secure domains: " + url);
        return false;
    }

    /**
     * True when the url belongs to the secure domains of the configuration the current web view
     * was set up with.
     */
    public static boolean isAllowedDomain(String url) {
        ActivityConfig config = BridgeConfigManager.getInstance().getConfig();
        // The config is null before any configuration is set, and every URL is then refused.
        return config != null && isSecurityDomain(url, config.mWebSecurityDomains);
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    /**
     * The raw value of a query parameter, not URL-decoded (a Base64 value keeps its '+'), or null
     * when the parameter is absent. The fragment after '#' is not searched.
     */
    public static String getUrlParam(String url, String name) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(name)) {
            return null;
        }
        int start = url.indexOf('?');
        if (start == -1) {
            return null;
        }
        String query = url.substring(start + 1);
        int end = query.indexOf('#');
        if (end != -1) {
            query = query.substring(0, end);
        }
        // An empty pair, such as the one in "a=1&&b=2", has an empty key and cannot match, because
        // an empty name was refused above.
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq == -1 ? pair : pair.substring(0, eq);
            if (name.equals(key)) {
                // A flag without '=' gives "", which keeps present-but-empty apart from absent.
                // For "?a=1&a=2" the first value, "1", wins.
                return eq == -1 ? "" : pair.substring(eq + 1);
            }
        }
        return null;
    }

    /**
     * True for an http or https URL.
     */
    public static boolean isValidUrl(String url) {
        return !TextUtils.isEmpty(url) && URLUtil.isNetworkUrl(url);
    }
}
