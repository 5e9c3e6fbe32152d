/*
 * Declares the calls through which the game reports its lifecycle, from collector start through
 * role login, level change and logout to scene entry and resource steps. RecordManager holds one
 * shared instance and also uses its initDfga for its own readiness wait.
 */
package com.wellevia.global.core.moudle.record.game;

import android.content.Context;

import com.wellevia.dfga.sdk.IDfgaCommonCallback;

import java.util.Map;

/**
 * Records the game's own lifecycle (roles, servers, resources, scenes, custom events) to the dfga
 * collector and the ad trackers; implemented by {@link GameRecordImpl}.
 */
public interface GameRecorder {

    /**
     * Starts the dfga SDK with the app's config; the callback gets the device UUID once it exists.
     */
    void initDfga(Context context, IDfgaCommonCallback<String> callBack);

    /**
     * Takes the same role identity fields as the login methods, without registration method, ip
     * and port.
     */
    void recordRoleLogout(Context context, String uid, String roleId, String serverId, String vip, String level);

    /**
     * This method and the two resource methods share one shape: a state plus the url and the error
     * code and message that go with it.
     */
    void recordGetServerList(Context context, String state, String url, String errorCode, String errorMessage);

    void recordGameUpdateAsset(Context context, String state, String url, String errorCode, String errorMessage);

    /**
     * Role entered the game; the first time for a uid/role/server it also records the role
     * creation and the first role login.
     */
    void recordRoleLogin(Context context, String uid, String registrationMethod, String roleId, String serverId,
                         String vip, String level, String ip, String port);

    /**
     * Same fields as recordRoleLogin, plus an isAuto flag.
     */
    void recordRoleLoginEvent(Context context, String uid, String registrationMethod, String roleId, String serverId,
                              String vip, String level, String ip, String port, boolean isAuto);

    void recordGameLoginError(Context context, String uid, String roleId, String serverId, String vip, String level,
                              String ip, String port);

    /**
     * Carries the new level in the same level field the login methods use.
     */
    void recordRoleLevelChange(Context context, String uid, String roleId, String serverId, String vip, String level);

    void recordEvent(Context context, String eventKey, Map<String, String> params);

    void enterGameScene(Context context, String sceneName, int sceneLayer, Map<String, String> eventData);

    void exitGameScene(Context context);

    void addDeviceInfo(Context context, Map<String, String> deviceInfo);

    void recordGameResReq(Context context, String state, String url, String errorCode, String errorMessage);

    /**
     * Decode results carry no url or error code, only the state and an error message.
     */
    void recordGameResDec(Context context, String state, String errorMessage);
}
