/*
 * Singleton map from callback id to the listener awaiting the page's answer. JsBridgeImpl adds an
 * entry when it sends a call with a listener and takes it out when an answer with that id arrives
 * in the page's queue.
 */
package com.wellevia.global.core.web.common;

import com.wellevia.global.core.web.ActivitySDK;

import java.util.HashMap;
import java.util.Map;

/**
 * The per-page session of the JS bridge: the native-to-JS calls still waiting for the page's
 * answer. A new page load clears it, as the old page can no longer answer.
 */
public class WebSessionManager {

    private static final WebSessionManager INSTANCE = new WebSessionManager();

    /**
     * Every access holds the instance lock, as entries are added on the sending side and removed
     * on the answering side.
     */
    private final Map<String, ActivitySDK.OnJsResponseListener> pendingResponses = new HashMap<>();

    private WebSessionManager() {
    }

    public static WebSessionManager getInstance() {
        return INSTANCE;
    }

    public synchronized void putResponseListener(String callbackId, ActivitySDK.OnJsResponseListener listener) {
        pendingResponses.put(callbackId, listener);
    }

    /**
     * Takes the listener waiting for this callback id, or null when none waits.
     */
    public synchronized ActivitySDK.OnJsResponseListener removeResponseListener(String callbackId) {
        // Removing rather than reading means an answer is delivered at most once; a second answer
        // with the same id finds null.
        return pendingResponses.remove(callbackId);
    }

    public synchronized void clear() {
        pendingResponses.clear();
    }
}
