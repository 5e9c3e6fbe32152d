/*
 * Keeps one process-wide Dfga entry point that forwards each call to a DfgaImpl held behind a
 * dynamic proxy. Failures are not rethrown: most wrappers send the method name, a task id string,
 * a numeric code and a small parameter map to ErrorReporter, while isInit and hasFinishedInit only
 * print the stack trace. The deprecated overloads log an obsolete-interface warning and then map
 * their arguments onto the current calls. getDeviceInfo also checks five required keys and emits
 * an error event when any is empty. initAppInfo is the expected first call; isInit and
 * hasFinishedInit log a warning when asked before it has taken effect.
 */
package com.wellevia.dfga.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.wellevia.dfga.sdk.bean.EmulatorInfo;
import com.wellevia.dfga.sdk.core.generate.EventGenerator;
import com.wellevia.dfga.sdk.manager.ErrorReporter;
import com.wellevia.dfga.sdk.utils.Logger;
import com.wellevia.dfga.sdk.utils.StringUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * As an enum, the single instance is built once, when the class is first loaded, so every caller
 * shares the same mDelegate.
 */
public enum DfgaPlatform implements Dfga {
    INSTANCE;

    private static final String TAG = DfgaPlatform.class.getSimpleName();

    /**
     * Set only in the constructor and never reassigned, so every wrapper below forwards to the
     * same proxy.
     */
    private Dfga mDelegate;

    /**
     * Returns the same object as referring to INSTANCE directly; it exists so callers can use the
     * familiar getInstance style.
     */
    public static DfgaPlatform getInstance() {
        return INSTANCE;
    }

    DfgaPlatform() {
        DfgaImpl impl = new DfgaImpl();
        // The proxy, not the raw DfgaImpl, is stored, so every forwarded call goes through the
        // single invoke handler below.
        mDelegate = getDelegateInstance(impl);
    }

    /**
     * Every Dfga call is routed through a dynamic proxy around the default implementation, so
     * all calls pass one dispatch point and failures arrive as checked reflection exceptions.
     */
    private Dfga getDelegateInstance(final Dfga delegate) {
        return (Dfga) Proxy.newProxyInstance(
                getClass().getClassLoader(),
                new Class[]{Dfga.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        // Method.invoke wraps anything the implementation throws, Errors included,
                        // in an InvocationTargetException. Because that exception is checked and
                        // not declared by Dfga, the proxy rethrows it as an
                        // UndeclaredThrowableException, which is why a plain catch of Exception in
                        // each wrapper sees every delegate failure.
                        return method.invoke(delegate, args);
                    }
                }
        );
    }

    @Override
    public void initAppInfo(Context context, DfgaConfig config) {
        // A null context fails fast here, outside the try, so the caller gets the exception
        // instead of it being reported and swallowed.
        if (context == null) {
            throw new NullPointerException("DfgaPlatform initAppInfo: context is null!!!");
        }
        try {
            mDelegate.initAppInfo(context, config);
        } catch (Exception e) {
            // Initialisation failures are reported under code 1000 with an empty task id and no
            // extra parameters.
            ErrorReporter.logException(context, "initAppInfo", "", 1000, e, null);
        }
    }

    @Override
    public void onRestart(Context context) {
        try {
            mDelegate.onRestart(context);
        } catch (Exception e) {
            ErrorReporter.logException(context, "onRestart", "", 2008, e, null);
        }
    }

    @Override
    public void uploadEvent(Context context, int taskId, String pageCode, Map params) {
        try {
            mDelegate.uploadEvent(context, taskId, pageCode, params);
        } catch (Exception e) {
            // When the upload fails, tid and k are written into a copy, so the caller's map, which
            // may be read-only, is left as it was.
            params = params == null ? new HashMap<>() : new HashMap<>(params);
            params.put("tid", String.valueOf(taskId));
            params.put("k", pageCode);
            ErrorReporter.logException(context, "uploadEvent", String.valueOf(taskId),
                    1001, e, params);
        }
    }

    @Override
    public void uploadEvent(Context context, int taskId, String pageCode, Map params, int indexCode) {
        try {
            // indexCode is forwarded to the delegate but is not added to the failure report, so
            // reports from both uploadEvent overloads look alike.
            mDelegate.uploadEvent(context, taskId, pageCode, params, indexCode);
        } catch (Exception e) {
            params = params == null ? new HashMap<>() : new HashMap<>(params);
            params.put("tid", String.valueOf(taskId));
            params.put("k", pageCode);
            ErrorReporter.logException(context, "uploadEvent", String.valueOf(taskId),
                    1001, e, params);
        }
    }

    @Override
    public void uploadEventWithoutTaskId(Context context, String pageCode, Map params) {
        try {
            mDelegate.uploadEventWithoutTaskId(context, pageCode, params);
        } catch (Exception e) {
            params = params == null ? new HashMap<>() : new HashMap<>(params);
            // Calls without a task id are reported with the string "-1" in both the tid entry and
            // the task id argument, under the same "uploadEvent" name and code 1001 as the task-id
            // variants.
            params.put("tid", "-1");
            params.put("k", pageCode);
            ErrorReporter.logException(context, "uploadEvent", "-1",
                    1001, e, params);
        }
    }

    @Override
    public void uploadEventWithoutTaskId(Context context, String pageCode, Map params, int indexCode) {
        try {
            mDelegate.uploadEventWithoutTaskId(context, pageCode, params, indexCode);
        } catch (Exception e) {
            params = params == null ? new HashMap<>() : new HashMap<>(params);
            params.put("tid", "-1");
            params.put("k", pageCode);
            ErrorReporter.logException(context, "uploadEvent", "-1",
                    1001, e, params);
        }
    }

    @Override
    public void uploadNetCorrect(Context context, int taskId, String url, String responseCode, int executeTime,
                                 Map params) {
        try
        {
            mDelegate.uploadNetCorrect(context, taskId, url, responseCode, executeTime, params);
        } catch (Exception e) {
            // Because put overwrites, a caller key named tid, url, rc or d is replaced in the
            // report. For example, taskId 7, responseCode "500" and executeTime 120 give tid "7",
            // rc "500" and d "120" alongside the caller's other keys.
            params = params == null ? new HashMap<>() : new HashMap<>(params);
            params.put("tid", String.valueOf(taskId));
            params.put("url", url);
            params.put("rc", responseCode);
            params.put("d", String.valueOf(executeTime));
            ErrorReporter.logException(context, "uploadNetCorrect", String.valueOf(taskId),
                    1002, e, params);
        }
    }

    @Override
    public void uploadNetCorrectWithoutTaskId(Context context, String url, String responseCode, int executeTime,
                                              Map params) {
        try
        {
            mDelegate.uploadNetCorrectWithoutTaskId(context, url, responseCode, executeTime, params);
        } catch (Exception e) {
            params = params == null ? new HashMap<>() : new HashMap<>(params);
            params.put("tid", "-1");
            params.put("url", url);
            params.put("rc", responseCode);
            params.put("d", String.valueOf(executeTime));
            ErrorReporter.logException(context, "uploadNetCorrect", "-1",
                    1002, e, params);
        }
    }

    @Override
    public void uploadNetError(Context context, int taskId, String url, String responseCode, String errorCode,
                               String errorMessage, String errorLevel, Map params)
    {
        try
        {
            mDelegate.uploadNetError(context, taskId, url, responseCode, errorCode,
                    errorMessage, errorLevel, params);
        } catch (Exception e) {
            // Network errors add the error code, message and level under ec, l and lv and are
            // reported under code 1003.
            params = params == null ? new HashMap<>() : new HashMap<>(params);
            params.put("tid", String.valueOf(taskId));
            params.put("url", url);
            params.put("rc", responseCode);
            params.put("ec", errorCode);
            params.put("l", errorMessage);
            params.put("lv", errorLevel);
            ErrorReporter.logException(context, "uploadNetError", String.valueOf(taskId),
                    1003, e, params);
        }
    }

    @Override
    public void uploadNetErrorWithoutTaskId(Context context, String url, String responseCode, String errorCode,
                                            String errorMessage, String errorLevel, Map params)
    {
        try
        {
            mDelegate.uploadNetErrorWithoutTaskId(context, url, responseCode, errorCode,
                    errorMessage, errorLevel, params);
        } catch (Exception e) {
            params = params == null ? new HashMap<>() : new HashMap<>(params);
            params.put("tid", "-1");
            params.put("url", url);
            params.put("rc", responseCode);
            params.put("ec", errorCode);
            params.put("l", errorMessage);
            params.put("lv", errorLevel);
            ErrorReporter.logException(context, "uploadNetError", "-1",
                    1003, e, params);
        }
    }

    @Override
    public void gameLoginError(Context context, int taskId, String data, String errorCode, String errorMessage) {
        try
        {
            mDelegate.gameLoginError(context, taskId, data, errorCode, errorMessage);
        } catch (Exception e) {
            // There is no caller map here, so a fresh map holds only the four identifying fields;
            // a null data or errorMessage is stored as a null value.
            Map<String, String> params = new HashMap<>();
            params.put("tid", String.valueOf(taskId));
            params.put("d", data);
            params.put("ec", errorCode);
            params.put("em", errorMessage);
            ErrorReporter.logException(context, "gameLoginError", String.valueOf(taskId),
                    1005, e, params);
        }
    }

    @Override
    public void gameUpdateError(Context context, int taskId, String url, String errorCode, String errorMessage) {
        try
        {
            mDelegate.gameUpdateError(context, taskId, url, errorCode, errorMessage);
        } catch (Exception e) {
            // Update failures use their own code, 1014, but otherwise follow the same shape as the
            // login-error report above.
            Map<String, String> params = new HashMap<>();
            params.put("tid", String.valueOf(taskId));
            params.put("url", url);
            params.put("ec", errorCode);
            params.put("em", errorMessage);
            ErrorReporter.logException(context, "gameUpdateError", String.valueOf(taskId),
                    1014, e, params);
        }
    }

    @Deprecated
    @Override
    public HashMap<String, String> getDeviceInfo(Context context) {
        HashMap<String, String>  deviceInfo;
        try {
            deviceInfo = mDelegate.getDeviceInfo(context);
        } catch (Exception e) {
            // On failure an empty map is returned instead of null, and the check below then flags
            // it as incomplete.
            deviceInfo = new HashMap<>();
            ErrorReporter.logException(context, "getDeviceInfo", "", 2000, e, null);
        }
        // This runs on both paths, so a successful call that returns an incomplete map still
        // produces an error event while the map is returned unchanged.
        if (checkDeviceInfo(deviceInfo)) {
            Map<String, String> maps = new HashMap<>();
            // Records whether initialisation had happened, so the event can tell a call made
            // before initAppInfo from a genuine gap in the collected data.
            maps.put("isInit", String.valueOf(isInit()));
            maps.put("deviceInfo", deviceInfo.toString());
            // Emitted directly through EventGenerator with task id -100 and code "2000", rather
            // than through ErrorReporter, because no exception is involved.
            EventGenerator.getInstance().generateErrorEvent(context, -100,
                    "2000",
                    "[1]getDevice device info must not be null", maps);
        }
        return deviceInfo;
    }

    private boolean checkDeviceInfo(HashMap<String, String> deviceInfo) {
        String ndid = deviceInfo.get("ndid");
        String dmd = deviceInfo.get("dmd");
        String dss = deviceInfo.get("dss");
        String mmr = deviceInfo.get("mmr");
        String dtp = deviceInfo.get("dtp");
        // Returns true when any of the five keys is missing or empty. For example, a map whose
        // ndid is "" while the other four are filled returns true, and only a map with all five
        // non-empty returns false.
        if (TextUtils.isEmpty(ndid) || TextUtils.isEmpty(dmd)
                || TextUtils.isEmpty(dss) || TextUtils.isEmpty(mmr)
                || TextUtils.isEmpty(dtp)) {
            return true;
        }
        return false;
    }

    @Override
    public void dispose(Context context) {
        try {
            mDelegate.dispose(context);
        } catch (Exception e) {
            // Disposal failures use code 1007 and carry no parameters.
            ErrorReporter.logException(context, "dispose", "", 1007, e, null);
        }
    }

    @Deprecated
    public void initAppInfo(Context context, int taskId, int lineCode, int serverCode, String clientVersion) {
        deprecatedStatement("initAppInfo(Context, int, int, int, String)");
        // The legacy overload with no access type defaults to MAIN_LAND.
        initAppInfo(context, taskId, lineCode, serverCode, clientVersion, AccessType.MAIN_LAND);
    }

    @Deprecated
    public void initAppInfo(Activity activity, DfgaConfig config) {
        deprecatedStatement("initAppInfo(Activity, DfgaConfig)");
        initAppInfo((Context) activity, config);
    }

    @Deprecated
    public void initAppInfo(Activity activity, int taskId, int lineCode, int serverCode, String clientVersion, AccessType type) {
        deprecatedStatement("initAppInfo(Activity, int, int, int, String, AccessType)");
        initAppInfo((Context) activity, taskId, lineCode, serverCode, clientVersion, type);
    }

    @Deprecated
    public void initAppInfo(Context context, int taskId, int lineCode, int serverCode, String clientVersion, AccessType type) {
        deprecatedStatement("initAppInfo(Context, int, int, int, String, AccessType)");
        // The legacy integers map onto builder fields: lineCode becomes the app id and serverCode
        // the channel id. A DEFAULT access type is turned into MAIN_LAND before the config is
        // built.
        DfgaConfig config = new DfgaConfig.Builder()
                .setTaskId(taskId).setAppId(lineCode).setChannelId(serverCode).setTaskVersion(clientVersion)
                .setAccessType(type == AccessType.DEFAULT ? AccessType.MAIN_LAND : type).build();
        initAppInfo(context, config);
    }

    /**
     * Logs the same obsolete-interface warning as the deprecated overloads, then passes the flag
     * to Logger, which controls the SDK's debug logging.
     */
    public void setDebugMode(boolean isDebug) {
        deprecatedStatement("setDebugMode(boolean)");
        Logger.setDebug(isDebug);
    }

    @Deprecated
    public void uploadEvent(Context context, int taskId, String pageCode, HashMap params) {
        deprecatedStatement("uploadEvent(Context, int, String, HashMap)");
        // The cast makes the call resolve to the Map overload; without it, the call would pick
        // this same HashMap overload and recurse.
        uploadEvent(context, taskId, pageCode, (Map<String, String>) params);
    }

    @Deprecated
    public void uploadNetCorrect(Context context, int taskId, String requestType,
                                 String url, String responseCode, int executeTime, Map params) {
        deprecatedStatement("uploadNetCorrect(Context, int, String, String, String, int, Map)");
        // requestType is dropped; only the remaining arguments reach the current call.
        uploadNetCorrect(context, taskId, url, responseCode, executeTime, params);
    }

    @Deprecated
    public void uploadNetError(Context context, int taskId, String requestType,
                               String url, String responseCode, String errorCode,
                               String errorMessage,
                               String errorLevel, Map params) {
        deprecatedStatement("uploadNetError(Context, int, String, String, String, String, String, String, Map)");
        // As with uploadNetCorrect, requestType is discarded and the other arguments keep their
        // order.
        uploadNetError(context, taskId, url, responseCode, errorCode, errorMessage, errorLevel, params);
    }

    @Deprecated
    public void gameLoginCorrect(Context context, int taskId, String data) { }

    @Deprecated
    public void gameLoginCorrect(Context context, String data) {
        deprecatedStatement("gameLoginCorrect(Context, String)");
        // Fills in a fixed task id of 3 and calls the three-argument overload, whose body is
        // empty, so the deprecation warning is the only effect.
        gameLoginCorrect(context, 3, data);
    }

    @Deprecated
    public void gameLoginError(Context context, String data,
                               String errorCode, String errorMessage) {
        deprecatedStatement("gameLoginError(Context, String, String, String)");
        // Uses the same fixed task id of 3 as gameLoginCorrect and then goes through the normal
        // error-reporting wrapper.
        gameLoginError(context, 3, data, errorCode, errorMessage);
    }

    @Deprecated
    public void gameUpdateCorrect(Context context, int taskId, String url) { }

    @Deprecated
    public String getDeviceId(Context context) {
        deprecatedStatement("getDeviceId(Context)");
        // The empty string is returned only when getDeviceInfo throws; if the map simply lacks
        // ndid, the result is null.
        String ndid = "";
        try {
            // Goes through the public getDeviceInfo, so its completeness check and possible error
            // event also happen for this call.
            ndid = getDeviceInfo(context).get("ndid");
        } catch (Exception e) {
            ErrorReporter.logException(context, "getDeviceId", "", 2000, e, null);
        }
        return ndid;
    }

    @Deprecated
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // The permission result is ignored; the call only logs the deprecation warning.
        deprecatedStatement("onRequestPermissionsResult(int, String[], int[])");
    }

    private void deprecatedStatement(String reason) {
        // Logged at error level so the warning is visible even when the SDK's own debug logging is
        // off.
        Log.e(TAG, "This interface{DfgaPlatform#" + reason + "} is an obsolete interface and will be " +
                "deleted in subsequent versions. Please do not call!!!");
    }

    @Override
    public boolean isInit() {
        try {
            boolean isInit =  mDelegate.isInit();
            if (!isInit) {
                // The caller's location is attached so the warning points at the code that asked
                // too early.
                String callerInfo = StringUtils.getCallerLocation();
                Log.w(TAG, "DfgaPlatform not yet call initAppInfo before call" + callerInfo);
            }
            return isInit;
        } catch (Exception e) {
            // Failures here are only printed, not sent to ErrorReporter, and the method reports
            // false as if not initialised.
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean hasFinishedInit() {
        try {
            boolean hasFinishedInit =  mDelegate.hasFinishedInit();
            if (!hasFinishedInit) {
                String callerInfo = StringUtils.getCallerLocation();
                // Unlike isInit, the check is whether initialisation has completed, not just
                // whether it was called.
                Log.w(TAG, "DfgaPlatform not yet call hasFinishedInit before call" + callerInfo);
            }
            return hasFinishedInit;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void setCpuInfo(Context context, String cpuInfo) {
        try {
            mDelegate.setCpuInfo(context, cpuInfo);
        } catch (Exception e) {
            // The stack trace is printed locally in addition to being reported, and both the CPU
            // and GPU setters share code 1015.
            e.printStackTrace();
            Map<String, String> params = new HashMap<>();
            params.put("cpuInfo", cpuInfo);
            ErrorReporter.logException(context, "setCpuInfo", "",
                    1015, e, params);
        }
    }

    @Override
    public void setGpuInfo(Context context, String gpuInfo) {
        try {
            mDelegate.setGpuInfo(context, gpuInfo);
        } catch (Exception e) {
            e.printStackTrace();
            Map<String, String> params = new HashMap<>();
            params.put("gpuInfo", gpuInfo);
            // The GPU string is recorded under its own key so the two hardware reports under code
            // 1015 can be told apart.
            ErrorReporter.logException(context, "setGpuInfo", "",
                    1015, e, params);
        }
    }

    // The wrappers below follow the same rule for the Dfga calls the older facade lacked: the
    // switches and game-context setters report under 1000 like the other setters, the device and
    // emulator calls under 2000 like getDeviceInfo, and the scene calls under 1001 like the event
    // uploads they send.

    @Override
    public void disableDataCollect(Context context) {
        try {
            mDelegate.disableDataCollect(context);
        } catch (Exception e) {
            ErrorReporter.logException(context, "disableDataCollect", "", 1000, e, null);
        }
    }

    @Override
    public void enableDataCollect(Context context) {
        try {
            mDelegate.enableDataCollect(context);
        } catch (Exception e) {
            ErrorReporter.logException(context, "enableDataCollect", "", 1000, e, null);
        }
    }

    @Override
    public void openPrivacyModel(Context context) {
        try {
            mDelegate.openPrivacyModel(context);
        } catch (Exception e) {
            ErrorReporter.logException(context, "openPrivacyModel", "", 1000, e, null);
        }
    }

    @Override
    public void stopReporting(Context context, boolean value) {
        try {
            mDelegate.stopReporting(context, value);
        } catch (Exception e) {
            // The boolean is kept in the report as "true" or "false" so the failing switch
            // direction is visible.
            Map<String, String> params = new HashMap<>();
            params.put("value", String.valueOf(value));
            ErrorReporter.logException(context, "stopReporting", "", 1000, e, params);
        }
    }

    @Override
    public void identifyAndroidEmulator(Context context, IDfgaCommonCallback callback) {
        try {
            // If the delegate throws, the callback is not invoked from here; the failure goes to
            // ErrorReporter under 2000.
            mDelegate.identifyAndroidEmulator(context, callback);
        } catch (Exception e) {
            ErrorReporter.logException(context, "identifyAndroidEmulator", "", 2000, e, null);
        }
    }

    @Override
    public EmulatorInfo identifyAndroidEmulator(Context context) {
        try {
            return mDelegate.identifyAndroidEmulator(context);
        } catch (Exception e) {
            ErrorReporter.logException(context, "identifyAndroidEmulator", "", 2000, e, null);
        }
        // Reached only after a failure, and returns a fallback object rather than null. A null
        // returned by the delegate itself is passed through unchanged.
        return new EmulatorInfo(3, "");
    }

    @Override
    public void addExtraDeviceInfo(Context context, Map callbackInfo) {
        try {
            mDelegate.addExtraDeviceInfo(context, callbackInfo);
        } catch (Exception e) {
            // The extra info map is not included in the report, unlike the event uploads, which
            // copy their parameters.
            ErrorReporter.logException(context, "addExtraDeviceInfo", "", 2000, e, null);
        }
    }

    @Override
    public void enterGameScene(Context context, int taskId, String scenario, int sessionTimeout, Map sceneCallbackInfo) {
        try {
            mDelegate.enterGameScene(context, taskId, scenario, sessionTimeout, sceneCallbackInfo);
        } catch (Exception e) {
            // Only the task id, scene name and timeout are recorded; the sceneCallbackInfo map is
            // left out of the report.
            Map<String, String> params = new HashMap<>();
            params.put("tid", String.valueOf(taskId));
            params.put("scene", scenario);
            params.put("timeout", String.valueOf(sessionTimeout));
            ErrorReporter.logException(context, "enterGameScene", String.valueOf(taskId), 1001, e, params);
        }
    }

    @Override
    public void exitGameScene(Context context, int taskId) {
        try {
            mDelegate.exitGameScene(context, taskId);
        } catch (Exception e) {
            // Exit failures carry just the task id, under the same code 1001 as entering a scene.
            Map<String, String> params = new HashMap<>();
            params.put("tid", String.valueOf(taskId));
            ErrorReporter.logException(context, "exitGameScene", String.valueOf(taskId), 1001, e, params);
        }
    }

    @Override
    public void setGameLanguage(Context context, String language) {
        try {
            mDelegate.setGameLanguage(context, language);
        } catch (Exception e) {
            Map<String, String> params = new HashMap<>();
            params.put("language", language);
            ErrorReporter.logException(context, "setGameLanguage", "", 1000, e, params);
        }
    }

    /**
     * @param serverName   the game server (zone) id
     * @param gameTimeZone the server's time zone
     */
    @Override
    public void setGameServerTimezone(Context context, String serverName, String gameTimeZone) {
        try {
            mDelegate.setGameServerTimezone(context, serverName, gameTimeZone);
        } catch (Exception e) {
            // The report keys are gameServerName and gameTimeZone, not the parameter names, so
            // searches in reports should use these keys.
            Map<String, String> params = new HashMap<>();
            params.put("gameServerName", serverName);
            params.put("gameTimeZone", gameTimeZone);
            ErrorReporter.logException(context, "setGameServerTimezone", "", 1000, e, params);
        }
    }

    @Override
    public void setApplication(Application application) {
        try {
            mDelegate.setApplication(application);
        } catch (Exception e) {
            // The Application itself serves as the Context for the report, since this call has no
            // separate context argument.
            ErrorReporter.logException(application, "setApplication", "", 1000, e, null);
        }
    }
}
