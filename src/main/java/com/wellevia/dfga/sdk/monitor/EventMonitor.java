/*
 * recordCall is the only method with a body here; it adapts a plain Map to recordInvocation, and
 * implementations supply everything else.
 */
package com.wellevia.dfga.sdk.monitor;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Watches the public dfga calls: counts each call's parameters, and reports misuse (a null
 * context, an illegal task id, an explicit error) as SDK error events.
 */
public interface EventMonitor {

    void recordInvocation(LinkedHashMap<String, String> publicParams);

    /**
     * Records a call whose parameters come as a plain map; they are copied in insertion order.
     */
    default void recordCall(Map<String, String> publicParams) {
        // The copy follows the source map's iteration order, so a HashMap gives no fixed order. A
        // null map is passed through as null.
        recordInvocation(publicParams == null ? null : new LinkedHashMap<>(publicParams));
    }

    void reportError(String sceneId, int subId, String msg, Map<String, String> reserve);

    void reportNullContext(Context context, int sceneId, int subId, Map<String, String> reserve);

    void reportInvalidTaskId(int taskId, int subId, Map<String, String> reserve);

    /**
     * Reports what was counted so far and starts a new window.
     */
    void flush();
}
