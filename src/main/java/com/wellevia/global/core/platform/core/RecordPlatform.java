/*
 * Validates game analytics events and forwards them to RecordManager's game and ad recorders. Most
 * methods first pass EventFilter.checkSdkReady, or checkEventParams for resource and server
 * events, and return quietly when the check fails. Role events then fetch the session user through
 * getCurrentUser to attach a uid and a channel code. A missing user only produces a warning, and
 * the event is still recorded with an empty uid. trackAdEvent and trackActivityVisible do not call
 * checkSdkReady.
 */
package com.wellevia.global.core.platform.core;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.platform.AIHelperAssistPlatform;
import com.wellevia.global.core.utils.ConvertUtil;
import com.wellevia.global.core.utils.EventFilter;

import java.util.HashMap;
import java.util.Map;

public class RecordPlatform {

    /**
     * 玩家帐号登录游戏后，在角色首次进入游戏时触发该事件
     */
    public static void trackRoleCreate(Context context, String serverId, String roleId, String roleName, String roleLevel, String vipLevel, String createTime) {
        if (!EventFilter.checkSdkReady(context, "trackEventRoleCreate")) {
            return;
        }
        //1.SDK login, get userId and channelCode
        String userId = getCurrentUser() == null ? "" : getCurrentUser().getUid();
        // The channel code is the session user's type parsed as an int and mapped with
        // serverToRecord; e.g. type "3" becomes serverToRecord(3). A non-numeric type makes
        // Integer.parseInt throw, and the code is empty when there is no user.
        String channelCode = getCurrentUser() == null ? "" : ConvertUtil.serverToRecord(Integer.parseInt(getCurrentUser().getType()));
        // Without a logged-in user this only warns, and the event below is still sent with an
        // empty userId and channelCode.
        if (TextUtils.isEmpty(userId)) {
            LogUtils.warn("---RecordPlatform---trackEventRoleCreate：SDK not login");
        }
        // Role creation goes to recordRoleLogin with createTime, while trackRoleLogin uses
        // recordRoleLoginEvent.
        RecordManager.getGameRecorder().recordRoleLogin(context, userId, channelCode, serverId, roleId, roleName, roleLevel, vipLevel, createTime);
    }

    /**
     * 玩家帐号登录游戏后，在游戏角色进入时或切换角色时触发该事件
     */
    public static void trackRoleLogin(Context context, String serverId, String roleId, String roleName, String roleLevel, String vipLevel, String createTime) {
        if (!EventFilter.checkSdkReady(context, "trackEventRoleLogin")) {
            return;
        }
        //1.SDK login, get userId and channelCode
        String userId = getCurrentUser() == null ? "" : getCurrentUser().getUid();
        String channelCode = getCurrentUser() == null ? "" : ConvertUtil.serverToRecord(Integer.parseInt(getCurrentUser().getType()));
        if (TextUtils.isEmpty(userId)) {
            LogUtils.warn("---RecordPlatform---trackEventRoleLogin：SDK not login");
        }
        // When the config with id 1 is enabled, context is cast to Activity, so callers must pass
        // an Activity; any other Context makes the cast throw ClassCastException.
        if (EventFilter.isConfigEnabled(context, 1, false)) {
            AIHelperAssistPlatform.initGarriMex((Activity) context, userId,"");
        }
        RecordManager.getGameRecorder().recordRoleLoginEvent(context, userId, channelCode, serverId, roleId, roleName, roleLevel, vipLevel, createTime, false);
    }
    /**
     * 角色登录出错时触发该事件
     */
    public static void trackRoleLoginError(Context context, String serverId, String roleId, String roleName, String roleLevel, String vipLevel, String createTime) {
        if (!EventFilter.checkSdkReady(context, "trackEventRoleLoginError")) {
            return;
        }

        //1.SDK login, get userId
        String userId = getCurrentUser() == null ? "" : getCurrentUser().getUid();

        if (TextUtils.isEmpty(userId)) {
            LogUtils.warn("---RecordPlatform---trackEventRoleLoginError：SDK not login");
        }
        // Error events carry only the uid, with no channel code, unlike the create and login
        // events.
        RecordManager.getGameRecorder().recordGameLoginError(context, userId, serverId, roleId, roleName, roleLevel, vipLevel, createTime);
    }

    /**
     * 游戏角色登出时触发该事件
     */
    public static void trackRoleLogout(Context context, String serverId, String roleId, String roleName, String roleLevel) {
        if (!EventFilter.checkSdkReady(context, "trackEventRoleLogout")) {
            return;
        }

        //1.SDK login, get userId
        String userId = getCurrentUser() == null ? "" : getCurrentUser().getUid();

        if (TextUtils.isEmpty(userId)) {
            LogUtils.warn("---RecordPlatform---trackEventRoleLogout：SDK not login");
        }
        RecordManager.getGameRecorder().recordRoleLogout(context, userId, serverId, roleId, roleName, roleLevel);
    }

    /**
     * 游戏角色信息更新时触发该事件
     */
    public static void trackRoleUpdate(Context context, String serverId, String roleId, String roleName, String roleLevel) {
        if (!EventFilter.checkSdkReady(context, "trackEventRoleUpdate")) {
            return;
        }

        //1.SDK login, get userId
        String userId = getCurrentUser() == null ? "" : getCurrentUser().getUid();

        if (TextUtils.isEmpty(userId)) {
            LogUtils.warn("---RecordPlatform---trackEventRoleUpdate：SDK not login");
        }
        RecordManager.getGameRecorder().recordRoleLevelChange(context, userId, serverId, roleId, roleName, roleLevel);
    }

    /**
     * Package-private lookup used by every role event. It can return null, which each caller turns
     * into an empty uid.
     */
    static UserInfo getCurrentUser() {
        return SdkSessionManager.getInstance().getUserInfo();
    }

    /**
     * 广告事件
     */
    public static void trackAdEvent(String eventName, HashMap<String, Object> params) {
        // The call is logged before the init check, so it is logged even when the event is then
        // dropped.
        EventFilter.logCall("trackEventAD", eventName, params);
        // Checks init directly rather than through EventFilter.checkSdkReady, which is why no
        // Context is needed.
        if(!SdkSessionManager.getInstance().isInitFinished()){
            LogUtils.error("---RecordPlatform---trackEventAD must call after init callback");
            return;
        }
        RecordManager.getAdRecorder().logCustomEvent(eventName, params);
    }

    /**
     * 游戏请求拉起资源包触发该事件
     */
    public static void trackGameResReq(Context context, String gameOrderId, String bundleId, String resSize) {
        // checkEventParams receives the three values to validate, and an empty string is then
        // passed as the fourth argument to recordGameResReq.
        if (!EventFilter.checkEventParams(context, "trackGameResReqEvent", gameOrderId, bundleId, resSize)) {
            return;
        }
        RecordManager.getGameRecorder().recordGameResReq(context, gameOrderId, bundleId, "", resSize);
    }

    /**
     * 资源包解压写入后触发该事件
     */
    public static void trackGameResDec(Context context, String gameOrderId, String bundleId) {
        // Only the readiness check applies here; gameOrderId and bundleId are not validated as
        // they are in trackGameResReq.
        if (!EventFilter.checkSdkReady(context, "trackGameResDecEvent")) {
            return;
        }
        RecordManager.getGameRecorder().recordGameResDec(context, gameOrderId, bundleId);
    }

    /**
     * 资源包更新完成触发该事件
     */
    public static void trackGameUpdateAsset(Context context, String gameOrderId, String gameResId, String resVersion) {
        if (!EventFilter.checkEventParams(context, "trackGameUpdateAssetEvent", gameOrderId, gameResId, resVersion)) {
            return;
        }
        // Passes the same empty fourth argument as trackGameResReq.
        RecordManager.getGameRecorder().recordGameUpdateAsset(context, gameOrderId, gameResId, "", resVersion);
    }

    /**
     * 发送游戏区、服信息触发该事件
     */
    public static void trackGameServerList(Context context, String gameOrderId, String gameRegionName, String gameServerId) {
        if (!EventFilter.checkEventParams(context, "trackGameGetServerListEvent", gameOrderId, gameRegionName, gameServerId)) {
            return;
        }
        // Passes an empty string between the region name and the server id.
        RecordManager.getGameRecorder().recordGetServerList(context, gameOrderId, gameRegionName, "", gameServerId);
    }

    /**
     * 进入游戏场景
     */
    public static void trackEnterGameScene(Context context, String gameScene, int type, Map<String, String> gameExtra) {
        if (!EventFilter.checkSdkReady(context, "trackEventEnterGameScene")) {
            return;
        }
        // A null or empty scene name is dropped with a debug log instead of being recorded.
        if (TextUtils.isEmpty(gameScene)) {
            LogUtils.debug("---RecordPlatform---scene is null");
            return;
        }
        RecordManager.getGameRecorder().enterGameScene(context, gameScene, type, gameExtra);
    }

    /**
     * 退出游戏场景
     */
    public static void trackExitGameScene(Context context) {
        if (!EventFilter.checkSdkReady(context, "trackEventExitGameScene")) {
            return;
        }
        RecordManager.getGameRecorder().exitGameScene(context);
    }

    /**
     * 添加额外设备信息
     */
    public static void trackExtraDeviceInfo(Context context, Map<String, String> extraDevice) {
        if (!EventFilter.checkSdkReady(context, "trackEventAddExtraDeviceInfo")) {
            return;
        }
        // A null or empty map is dropped, so this method never passes an empty device map to the
        // recorder.
        if (extraDevice == null || extraDevice.isEmpty()) {
            LogUtils.debug("---RecordPlatform---extraDevice is null or isEmpty");
            return;
        }
        RecordManager.getGameRecorder().addDeviceInfo(context, extraDevice);
    }

    /**
     * 设置自定义事件
     */
    public static void trackSdkEvent(Context context, String eventName, Map<String, String> extraMap) {
        if (!EventFilter.checkSdkReady(context, "sdkTrackEvent")) {
            return;
        }
        RecordManager.getGameRecorder().recordEvent(context, eventName, extraMap);
    }

    public static void trackActivityVisible(Activity activity, boolean isVisible) {
        // Has no readiness check: analytics collection is switched on or off with the activity's
        // visibility whenever this is called.
        RecordManager.getAdRecorder().setAnalyticsCollectionEnabled(activity, isVisible);
    }
}
