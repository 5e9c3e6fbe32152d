/*
 * Does the real work of the SDK after the base class has recorded and checked each call. Most
 * reporting overrides call the matching DfgaBase method first. They then drop the call if the
 * context is null, the task id is below 1 or a required key is empty; otherwise the data goes to
 * the singleton EventGenerator. Calls without a task id use the fixed task 8, and calls without a
 * classification use 2. Switches and settings go to DataCollectConfig, PreferenceStore or
 * ConfigManager2. Emulator detection asks the server and keeps a type 1 answer in memory and in
 * preferences.
 */
package com.wellevia.dfga.sdk;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.wellevia.dfga.sdk.bean.EmulatorInfo;
import com.wellevia.dfga.sdk.common.CommonConstants;
import com.wellevia.dfga.sdk.core.generate.EventGenerator;
import com.wellevia.dfga.sdk.manager.ApplicationManager;
import com.wellevia.dfga.sdk.manager.ConfigManager;
import com.wellevia.dfga.sdk.manager.ConfigManager2;
import com.wellevia.dfga.sdk.manager.DataCollectConfig;
import com.wellevia.dfga.sdk.manager.DeviceBaseDataManager;
import com.wellevia.dfga.sdk.manager.DeviceInfoManager;
import com.wellevia.dfga.sdk.manager.EventWriteHelper;
import com.wellevia.dfga.sdk.manager.InitManager;
import com.wellevia.dfga.sdk.manager.PreferenceStore;
import com.wellevia.dfga.sdk.net.EventUploader;
import com.wellevia.dfga.sdk.net.JsonUtils;
import com.wellevia.dfga.sdk.net.ResponseCallback;
import com.wellevia.global.base.net.bean.StandardBaseResult;
import com.wellevia.dfga.sdk.utils.AppContext;
import com.wellevia.dfga.sdk.utils.Logger;
import com.wellevia.framework.base.device.DeviceUtils;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

final class DfgaImpl extends DfgaBase {

    @Override
    public void initAppInfo(Context context, DfgaConfig dfgaConfig) {
        // The base records and checks the call first, even when the config is null or invalid.
        super.initAppInfo(context, dfgaConfig);
        AppContext.init(context);
        if (dfgaConfig != null) {
            // Debug flags come from the config only while debug mode is off; once it is on, a
            // later config cannot turn it off here.
            if (!Logger.isDebugMode()) {
                Logger.setDebug(dfgaConfig.debugMode);
                DeviceUtils.setDebug(dfgaConfig.debugMode);
            }
            // With an appId of 0, InitManager.init is never called; the base class has already
            // reported the problem.
            if (dfgaConfig.appId == 0) {
                Logger.w("---DfgaImpl---illegal param appId = " + dfgaConfig.appId);
                return;
            }
            InitManager.init(context, dfgaConfig);
        } else {
            Logger.w("---DfgaImpl---DfgaConfig can not be null");
        }
    }

    @Override
    public boolean isInit() {
        return InitManager.isInit();
    }

    @Override
    public void uploadEvent(Context context, int taskId, String eventKey, Map attrs) {
        // Uses classificationId 2; the five-argument overload runs both the base checks and event
        // generation.
        uploadEvent(context, taskId, eventKey, attrs, 2);
    }

    @Override
    public void uploadEventWithoutTaskId(Context context, String eventKey, Map attrs) {
        uploadEventWithoutTaskId(context, eventKey, attrs, 2);
    }

    @Override
    public void uploadNetCorrect(Context context, int taskId, String url, String responseCode, int netDelay, Map businessAttrs) {
        super.uploadNetCorrect(context, taskId, url, responseCode, netDelay, businessAttrs);
        // The base checks run before this guard, so a rejected call is still recorded and flagged,
        // but no event is generated.
        if (context == null || taskId < 1) {
            return;
        }
        EventGenerator.getInstance().generateNetCorrectEvent(context, taskId, url, responseCode, netDelay, businessAttrs, 2);
    }

    @Override
    public void uploadNetCorrectWithoutTaskId(Context context, String url, String responseCode, int netDelay, Map businessAttrs) {
        // Uses the fixed task 8 both for recording and for the event, so only a null context stops
        // it.
        super.uploadNetCorrect(context, 8, url, responseCode, netDelay, businessAttrs);
        if (context == null) {
            return;
        }
        EventGenerator.getInstance().generateNetCorrectEvent(context, 8, url, responseCode, netDelay, businessAttrs, 2);
    }

    @Override
    public void uploadNetError(Context context, int taskId, String url, String responseCode, String errorCode, String netLib, String netLibVersion, Map businessAttrs) {
        super.uploadNetError(context, taskId, url, responseCode, errorCode, netLib, netLibVersion, businessAttrs);
        if (context == null || taskId < 1) {
            return;
        }
        EventGenerator.getInstance().generateNetErrorLogEvent(context, taskId, url, responseCode, errorCode, netLib, netLibVersion, businessAttrs, 2);
    }

    @Override
    public void uploadNetErrorWithoutTaskId(Context context, String url, String responseCode, String errorCode, String netLib, String netLibVersion, Map businessAttrs) {
        super.uploadNetError(context, 8, url, responseCode, errorCode, netLib, netLibVersion, businessAttrs);
        if (context == null) {
            return;
        }
        EventGenerator.getInstance().generateNetErrorLogEvent(context, 8, url, responseCode, errorCode, netLib, netLibVersion, businessAttrs, 2);
    }

    @Override
    public void disableDataCollect(Context context) {
        DataCollectConfig.getInstance().disableDataCollect();
    }

    @Override
    public void enableDataCollect(Context context) {
        DataCollectConfig.getInstance().enableDataCollect();
    }

    @Override
    public void openPrivacyModel(Context context) {
        DataCollectConfig.getInstance().openPrivacyModel();
    }

    @Override
    public void stopReporting(Context context, boolean stopReporting) {
        // Stored under dfga_one_stop_reporting; true means reporting should stop.
        PreferenceStore.putValue(context, "dfga_one_stop_reporting", stopReporting);
    }

    @Override
    public void setGpuInfo(Context context, String gpuInfo) {
        // The caller's text is stored as is; the CPU setter below works the same way under its own
        // key.
        PreferenceStore.putString(context, "preference_gpu_info", gpuInfo);
    }

    @Override
    public void setCpuInfo(Context context, String cpuInfo) {
        PreferenceStore.putString(context, "preference_cpu_info", cpuInfo);
    }

    @Override
    public void uploadEvent(Context context, int taskId, String eventKey, Map attrs, int classificationId) {
        super.uploadEvent(context, taskId, eventKey, attrs);
        // For example, taskId 0 is recorded and flagged by the base, then returns here with
        // nothing generated.
        if (context == null || taskId < 1 || TextUtils.isEmpty(eventKey)) {
            return;
        }
        EventGenerator.getInstance().generateEvent(context, taskId, eventKey, attrs, classificationId);
    }

    @Override
    public void uploadEventWithoutTaskId(Context context, String eventKey, Map attrs, int classificationId) {
        // Goes through the base under task 8, so this path is checked like any other event.
        super.uploadEvent(context, 8, eventKey, attrs);
        if (context == null || TextUtils.isEmpty(eventKey)) {
            return;
        }
        EventGenerator.getInstance().generateEvent(context, 8, eventKey, attrs, classificationId);
    }

    @Override
    public HashMap getDeviceInfo(Context context) {
        // The base result (always null) is discarded; the call is made only to record it.
        super.getDeviceInfo(context);
        if (context == null) {
            return new HashMap();
        }
        // Device info is returned only once a device UUID already exists; otherwise the result is
        // an empty map, never null.
        String deviceUUID = DeviceUtils.getExistDeviceUUID(context);
        if (!TextUtils.isEmpty(deviceUUID)) {
            // Copies the manager's map so adding base info does not change it; base entries
            // replace extra entries that share a key.
            HashMap<String, String> extraDeviceInfo = new HashMap<>(DeviceInfoManager.getInstance().getDeviceInfoMap(context));
            HashMap<String, String> baseInfo = DeviceBaseDataManager.getInstance().getInfo();
            extraDeviceInfo.putAll(baseInfo);
            return extraDeviceInfo ;
        }
        return new HashMap();
    }

    @Override
    public void dispose(Context context) {
        // Only the base flush runs; nothing else is released.
        super.dispose(context);

    }

    @Override
    public void setApplication(Application application) {
        ApplicationManager.getInstance().setApplication(application);
    }

    @Override
    public void identifyAndroidEmulator(Context context, final IDfgaCommonCallback callback) {
        super.identifyAndroidEmulator(context, callback);
        // Once checked in this process, the answer comes from memory; a missing stored result
        // becomes type 3 with an empty string.
        if (ConfigManager2.getInstance().isEmulatorChecked()) {
            EmulatorInfo emulatorInfo = ConfigManager2.getInstance().getEmulatorInfo();
            callback.onCallback(emulatorInfo == null ? new EmulatorInfo(3, "") : emulatorInfo);
            return;
        }
        // Otherwise the device ids are sent to the server, and the answer arrives on this
        // callback.
        EventUploader.reportDeviceIds(context, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Logger.d("verifyEmulator result: " + s);
                StandardBaseResult<EmulatorInfo> result = JsonUtils.fromJsonWithExpose(s, new TypeToken<StandardBaseResult<EmulatorInfo>>(){});
                // Only a result code of 0 that carries data counts as an answer.
                if (result != null && result.getResult() == 0 &&  result.getData() != null) {
                    // Only type 1 is marked checked and stored in memory and preferences; any
                    // other type is passed on but not kept, so the next call asks the server
                    // again.
                    if (result.getData().getType() == 1) {
                        ConfigManager2.getInstance().setEmulatorChecked(true);
                        ConfigManager2.getInstance().setEmulatorInfo(result.getData());
                        PreferenceStore.putString(context, CommonConstants.PREFERENCE_NAME_EMULATOR, JsonUtils.toJson(result.getData()));
                        callback.onCallback(result.getData());
                    } else {
                        callback.onCallback(result.getData());
                    }

                } else {
                    // An unusable response is marked checked with no info stored, so later calls
                    // get type 3 from the in-memory branch without asking again.
                    ConfigManager2.getInstance().setEmulatorChecked(true);
                    callback.onCallback(new EmulatorInfo(3, ""));
                }
            }

            // On a network failure the callback gets type 3 with an empty string and nothing is
            // marked as checked, so the next call asks again.
            @Override
            public void onFailure(Throwable throwable) {
                Logger.d("verifyEmulator error: " + throwable.getMessage());
                callback.onCallback(new EmulatorInfo(3, ""));
            }
        });
    }

    @Override
    public EmulatorInfo identifyAndroidEmulator(Context context) {
        // Reads only the preference cache, which the callback path writes for type 1, and never
        // contacts the server; missing or unparsable JSON gives type 3.
        String cacheEmulatorInfo = PreferenceStore.getString(context, CommonConstants.PREFERENCE_NAME_EMULATOR, "");
        if (TextUtils.isEmpty(cacheEmulatorInfo)) {
            return new EmulatorInfo(3, "");
        }
        EmulatorInfo emulatorInfo = JsonUtils.fromJson(cacheEmulatorInfo, EmulatorInfo.class);
        return emulatorInfo == null ? new EmulatorInfo(3, "") : emulatorInfo;
    }

    @Override
    public boolean hasFinishedInit() {
        return InitManager.hasFinishedInit();
    }

    @Override
    public void addExtraDeviceInfo(Context context, Map callbackInfo) {
        super.addExtraDeviceInfo(context, callbackInfo);
        // Copies the map so later changes by the caller do not reach the manager; a null map makes
        // the copy throw after the base has recorded the call.
        DeviceBaseDataManager.getInstance().setExtraInfo(new HashMap<>(callbackInfo));
    }

    @Override
    public void gameLoginError(Context context, int taskId, String errorDomain, String errorCode, String errorMsg) {
        // The base checks use event id 1005 and this method name; the generated event is tagged
        // "login".
        super.reportEvent(context, taskId, errorDomain, errorCode, errorMsg, "gameLoginError", 1005);
        if (context == null || taskId < 1) {
            return;
        }
        EventGenerator.getInstance().generateNetErrorEvent(context, "login", taskId, errorDomain, errorCode, errorMsg, 2);
    }

    @Override
    public void gameUpdateError(Context context, int taskId, String errorDomain, String errorCode, String errorMsg) {
        // Same as the login path, with event id 1014 and the "mxsupdate" tag.
        super.reportEvent(context, taskId, errorDomain, errorCode, errorMsg, "gameUpdateError", 1014);
        if (context == null || taskId < 1) {
            return;
        }
        EventGenerator.getInstance().generateNetErrorEvent(context, "mxsupdate", taskId, errorDomain, errorCode, errorMsg, 2);
    }

    @Override
    public void enterGameScene(Context context, int taskId, String scenario, int sessionTimeout, Map sceneCallbackInfo) {
        super.enterGameScene(context, taskId, scenario, sessionTimeout, sceneCallbackInfo);
        // When the caller passes a map, the scene key is added to that same map, so the caller
        // sees it afterwards.
        Map attrs = sceneCallbackInfo;
        if (attrs == null) {
            attrs = new HashMap();
        }
        attrs.put("scene", scenario);
        // Goes through the full uploadEvent path, so a null context or a task below 1 skips the
        // event while the schedule below still runs.
        uploadEvent(context, taskId, "enterScenarioPerformance", attrs, 2);
        // While the scene lasts, sessionTimeout becomes the interval for base-info reporting.
        DeviceBaseDataManager.getInstance().scheduleBaseInfoEvent(context, sessionTimeout);
    }

    @Override
    public void exitGameScene(Context context, int taskId) {
        super.exitGameScene(context, taskId);
        uploadEvent(context, taskId, "exitScenarioPerformance", new HashMap(), 2);
        // Leaving the scene restores the configured device send interval.
        DeviceBaseDataManager.getInstance().scheduleBaseInfoEvent(context, ConfigManager.getDeviceSendInterval(context));
    }

    @Override
    public void setGameLanguage(Context context, String language) {
        ConfigManager2.getInstance().setGameLanguage(language);
    }

    @Override
    public void setGameServerTimezone(Context context, String gameTimeZone, String gameServerName) {
        ConfigManager2.getInstance().setGameServerTimezone(gameTimeZone, gameServerName);
    }

    @Override
    public void onRestart(Context context) {
        // Restarts event writing only; no other state is reset here.
        EventWriteHelper.getInstance().restart();
    }
}
