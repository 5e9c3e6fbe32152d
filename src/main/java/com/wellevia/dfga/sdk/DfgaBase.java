/*
 * Checks and records each public SDK call before the subclass acts on it. Each override builds an
 * ordered map of the method name and chosen arguments, records it with a call-frequency monitor,
 * and asks the monitor to flag a null context, a bad task id or a missing key. Each flag carries a
 * per-method event id: 1000 for init, 1001 for events, 1002 for successful requests, 1003 for
 * network errors, 2000 for device info, and a caller-chosen id in reportEvent. Only initAppInfo
 * creates the monitor, so every other method returns at once until init has run.
 */
package com.wellevia.dfga.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.dfga.sdk.monitor.CallFrequencyMonitor;
import com.wellevia.dfga.sdk.monitor.EventMonitor;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

abstract class DfgaBase implements Dfga {
    /**
     * Null means initAppInfo has not run yet, and every public method except initAppInfo checks
     * this before use.
     */
    private EventMonitor monitor;
    /**
     * Set by initAppInfo from the caller's context and handed to the monitor; subclasses can read
     * it too.
     */
    protected Context appContext;

    /**
     * Builds the monitor at most once per instance; later init calls keep the first monitor and
     * the first appContext it was given.
     */
    private void initMonitor() {
        if (monitor == null) {
            synchronized (this) {
                if (monitor == null) {
                    monitor = new CallFrequencyMonitor(appContext);
                }
            }
        }
    }

    @Override
    public void initAppInfo(Context context, DfgaConfig dfgaConfig) {
        // Must run before initMonitor, which passes appContext to the monitor; a null context
        // throws here.
        this.appContext = context.getApplicationContext();
        initMonitor();
        Map attrs = new LinkedHashMap();
        attrs.put("method", "initAppInfo");
        // A null config is reported under task 8 and event 1000, and the call is still recorded at
        // the end.
        if (dfgaConfig == null) {
            attrs.put("taskId", String.valueOf(8));
            reportError(8, 1000, "dfgaConfig is null!!!", attrs);
        } else {
            attrs.put("appId", String.valueOf(dfgaConfig.appId));
            attrs.put("channel", String.valueOf(dfgaConfig.channelId));
            attrs.put("accessType", dfgaConfig.accessType.name());
            // Checks task 8, the same fixed id the subclass uses for its WithoutTaskId calls.
            monitor.reportInvalidTaskId(8, 1000, attrs);
            // An appId of 0 is reported here, and the subclass stops init in that case as well.
            if (dfgaConfig.appId == 0) {
                reportError(8, 1000, "appId is 0!!!", attrs);
            }
        }
        // Reached on both branches, after any errors have been reported.
        monitor.recordCall(attrs);
    }

    @Override
    public void uploadEvent(Context context, int taskId, String eventKey, Map attrs) {
        if (monitor == null) {
            return;
        }
        Map metaData = new LinkedHashMap();
        metaData.put("method", "uploadEvent");
        metaData.put("taskId", String.valueOf(taskId));
        metaData.put("eventKey", eventKey);
        // Recording comes before the checks, so a call counts toward frequency even when it is
        // also flagged as invalid.
        monitor.recordCall(metaData);
        monitor.reportNullContext(context, taskId, 1001, metaData);
        monitor.reportInvalidTaskId(taskId, 1001, metaData);
        // TextUtils.isEmpty treats both null and the empty string as missing.
        if (TextUtils.isEmpty(eventKey)) {
            reportError(taskId, 1001, "eventKey is null!!!", metaData);
        }
    }

    @Override
    public void uploadNetCorrect(Context context, int taskId, String url, String responseCode, int netDelay, Map businessAttrs) {
        if (monitor == null) {
            return;
        }
        // The business attributes are not part of the recorded map; only the identifying fields
        // are kept.
        Map metaData = new LinkedHashMap();
        metaData.put("method", "uploadNetCorrect");
        metaData.put("taskId", String.valueOf(taskId));
        metaData.put("url", url);
        metaData.put("responseCode", responseCode);
        metaData.put("netDelay", String.valueOf(netDelay));
        monitor.recordCall(metaData);
        monitor.reportNullContext(context, taskId, 1002, metaData);
        monitor.reportInvalidTaskId(taskId, 1002, metaData);
    }

    @Override
    public void uploadNetError(Context context, int taskId, String url, String responseCode, String errorCode, String netLib, String netLibVersion, Map businessAttrs) {
        if (monitor == null) {
            return;
        }
        Map metaData = new LinkedHashMap();
        metaData.put("method", "uploadNetError");
        metaData.put("taskId", String.valueOf(taskId));
        metaData.put("url", url);
        metaData.put("responseCode", responseCode);
        metaData.put("netErrorCode", errorCode);
        metaData.put("netLib", netLib);
        metaData.put("netLibVersion", netLibVersion);
        monitor.recordCall(metaData);
        monitor.reportNullContext(context, taskId, 1003, metaData);
        monitor.reportInvalidTaskId(taskId, 1003, metaData);
    }

    @Override
    public HashMap getDeviceInfo(Context context) {
        // This always returns null; the subclass builds the real map and only calls this to record
        // the call.
        if (monitor == null) {
            return null;
        }
        Map metaData = new LinkedHashMap();
        metaData.put("method", "getDeviceInfo");
        monitor.recordCall(metaData);
        // Task 0 is passed because this call has no task id of its own.
        monitor.reportNullContext(context, 0, 2000, metaData);
        return null;
    }

    @Override
    public void dispose(Context context) {
        if (monitor == null) {
            return;
        }
        // Only asks the monitor to flush; the monitor reference is kept, so calls made after
        // dispose are still recorded.
        monitor.flush();
    }

    @Override
    public void identifyAndroidEmulator(Context context, IDfgaCommonCallback callback) {
        if (monitor == null) {
            return;
        }
        Map attrs = new LinkedHashMap();
        attrs.put("method", "identifyAndroidEmulator");
        // Records only the method name; no context or task checks are made for this call.
        monitor.recordCall(attrs);
    }

    @Override
    public void addExtraDeviceInfo(Context context, Map callbackInfo) {
        if (monitor == null) {
            return;
        }
        Map<String, String> attrs = new LinkedHashMap<>();
        attrs.put("method", "addExtraDeviceInfo");
        monitor.recordCall(attrs);
    }

    @Override
    public void enterGameScene(Context context, int taskId, String scenario, int sessionTimeout, Map sceneCallbackInfo) {
        if (monitor == null) {
            return;
        }
        Map metaData = new LinkedHashMap();
        metaData.put("method", "enterGameScene");
        // taskId and scenario are not checked here; the subclass sends them through uploadEvent,
        // which runs those checks.
        monitor.recordCall(metaData);
    }

    @Override
    public void exitGameScene(Context context, int taskId) {
        if (monitor == null) {
            return;
        }
        Map metaData = new LinkedHashMap();
        metaData.put("method", "exitGameScene");
        monitor.recordCall(metaData);
    }

    /**
     * Shared check path for the game login and update errors. The caller passes its own method
     * name and event id (the subclass uses 1005 and 1014), and an empty domain is reported as an
     * error.
     */
    public void reportEvent(Context context, int taskId, String errorDomain, String errorCode, String errorMsg, String method, final int taskCommonEvent) {
        if (monitor == null) {
            return;
        }
        Map metaData = new LinkedHashMap();
        metaData.put("method", method);
        metaData.put("taskId", "" + taskId);
        metaData.put("domain", errorDomain);
        metaData.put("errorCode", errorCode);
        metaData.put("errorMessage", errorMsg);
        monitor.recordCall(metaData);
        monitor.reportNullContext(context, taskId, taskCommonEvent, metaData);
        monitor.reportInvalidTaskId(taskId, taskCommonEvent, metaData);
        if (TextUtils.isEmpty(errorDomain)) {
            reportError(taskId, taskCommonEvent, "domain or url is null!!!", metaData);
        }
    }

    /**
     * Has no null check of its own; each caller reaches it only after the monitor exists.
     */
    private void reportError(int taskId, int eventId, String message, Map info) {
        monitor.reportError(String.valueOf(taskId), eventId, message, info);
    }
}
