/*
 * WebView subclass whose only change is enabling JavaScript in its settings at construction,
 * before any page can load.
 */
package com.wellevia.global.core.web.innerbridge;

import android.content.Context;
import android.webkit.WebView;

/**
 * The web view of the web dialog. JavaScript is on from the start, as the pages talk to the SDK
 * through the JS bridge.
 */
public class BridgeWebView extends WebView {

    public BridgeWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }
}
