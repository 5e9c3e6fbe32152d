/*
 * Tallies calls by the JSON text of their parameter map and hands the tally to the subclass's
 * flush at most about once a second, and turns monitored failures into error events.
 * recordInvocation serializes each non-empty map and bumps its counter in the shared counts map
 * while holding the instance lock. It then calls flushIfDue under that same lock. Every report
 * method ends in reportError, which normalizes the scene id, adds the reporting class name and
 * passes the event to EventGenerator.
 */
package com.wellevia.dfga.sdk.monitor;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.dfga.sdk.core.generate.EventGenerator;
import com.wellevia.dfga.sdk.net.JsonUtils;
import com.wellevia.dfga.sdk.utils.Logger;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

abstract class AbstractMonitor implements EventMonitor {
    /**
     * Keyed by the JSON string of one parameter set; subclasses read and remove entries in flush.
     * The get-then-put increment is only atomic because it runs inside synchronized(this).
     */
    ConcurrentHashMap<String, Integer> counts = new ConcurrentHashMap<>();
    private Context context;
    /**
     * -1 means no invocation has been recorded yet, so the first call only starts the clock.
     */
    private long lastFlushNanos = -1;
    private static final long flushIntervalNanos = TimeUnit.SECONDS.toNanos(1);

    AbstractMonitor(Context context) {
        this.context = context;
    }

    /**
     * Flushes only when more than one second has passed, and only when a new invocation arrives.
     * Counts recorded after the last call wait until the next call. The first call never flushes.
     */
    private void flushIfDue() {
        if (lastFlushNanos == -1) {
            lastFlushNanos = System.nanoTime();
        }
        long nowNanos = System.nanoTime();
        if (nowNanos - lastFlushNanos > flushIntervalNanos) {
            flush();
            // The timestamp is taken after flush, so time spent flushing does not count toward the
            // next interval.
            lastFlushNanos = System.nanoTime();
        }
    }

    @Override
    public void recordInvocation(LinkedHashMap<String, String> publicParams) {
        if (publicParams == null || publicParams.size() < 1) {
            return;
        }

        synchronized (this) {
            // Maps with the same entries produce the same string and so share one counter.
            String json = JsonUtils.mapToJson(publicParams);
            if (counts.containsKey(json)) {
                int count = counts.get(json);
                counts.put(json, count + 1);
            } else {
                counts.put(json, 1);
            }
            flushIfDue();
        }
    }

    protected void reportCodeError(String key, int total, Map<String, String> params) {
        // Scene 8 is the fallback. A key shaped "method-taskId" such as "login-12" with total 30
        // gives scene "12" and message "login-12-30". A key with no "-" keeps 8.
        String sceneId = String.valueOf(8);
        if (key.contains("-")) {
            String[] strings = key.split("-");
            if (strings.length > 1) {
                sceneId = strings[1];
            }
        }
        reportError(sceneId, 1012, key + "-" + total, params);
    }

    @Override
    public void reportError(String sceneId, int subId, String msg, Map<String, String> reserve) {
        Logger.w("code = " + subId + ", msg = " + msg);
        // Anything Integer.parseInt below could reject falls back to 8. For example, "" from
        // reportNullContext or "-3" from reportInvalidTaskId becomes 8, because "-" is not a
        // digit.
        if (TextUtils.isEmpty(sceneId) || !TextUtils.isDigitsOnly(sceneId)) {
            sceneId = String.valueOf(8);
        }
        // A caller-supplied map is changed in place by the added "class" entry.
        Map<String, String> reservedParameters = reserve == null ? new HashMap<String, String>() : reserve;
        reservedParameters.put("class", this.getClass().getName());
        EventGenerator.getInstance().generateErrorEvent(context,
                Integer.parseInt(sceneId), String.valueOf(subId), msg, reservedParameters);
    }

    @Override
    public void reportNullContext(Context context, int sceneId, int subId, Map<String, String> reserve) {
        if (context == null) {
            // A non-positive scene id becomes "", which reportError turns into 8.
            String sceneStr = sceneId > 0 ? String.valueOf(sceneId) : "";
            reportError(sceneStr, subId, "context is null!!!", reserve);
        }
    }

    @Override
    public void reportInvalidTaskId(int taskId, int subId, Map<String, String> reserve) {
        if (taskId < 1) {
            reportError(String.valueOf(taskId), subId, "the input taskId is " +
                    taskId + " which is illegal!!!", reserve);
        }
    }

}
