/*
 * Process-wide singleton holding the configuration last passed to configure. The field is
 * volatile, so a configuration set on one thread is seen when read on another.
 */
package com.wellevia.global.core.web.common;

import android.webkit.WebView;

import com.wellevia.global.core.web.ActivityConfig;

/**
 * Applies the bridge side of the configuration to the dialog's web view and keeps that
 * configuration for the checks made while pages load (DomainChecker.isAllowedDomain).
 */
public class BridgeConfigManager {

    private static final BridgeConfigManager INSTANCE = new BridgeConfigManager();

    private volatile ActivityConfig config;

    private BridgeConfigManager() {
    }

    public static BridgeConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * Turns remote debugging of web contents on when the configuration is in debug mode, and off
     * otherwise.
     */
    public void configure(WebView webView, ActivityConfig config) {
        this.config = config;
        // The debugging switch is static on WebView, so it applies to every web view in the
        // process, not only the one passed in; a null config turns it off.
        WebView.setWebContentsDebuggingEnabled(config != null && config.mDebug);
    }

    /**
     * The configuration of the last configured web view, or null before any.
     */
    public ActivityConfig getConfig() {
        return config;
    }
}
