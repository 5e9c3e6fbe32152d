/*
 * Turns game lifecycle calls (role create, login, logout, level change, login error, server-list,
 * resource, asset and scene stages) into analytics events, sent down two paths. logAndUploadEvent
 * adds versionCode to string maps and uploads them to DfgaPlatform under task id 3. trackAdEvent
 * adds common client and server fields to object maps and hands a key-sorted copy to
 * AdvertiseManager. Role methods also write role, server, vip, level, ip and port into the
 * GameInfo shared through SdkSessionManager, which RoleLoginRecordReceiver later reads. A
 * create-role event goes out once per uid, role and server, tracked by a set kept in preferences.
 */
package com.wellevia.global.core.moudle.record.game;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.dfga.sdk.AccessType;
import com.wellevia.dfga.sdk.DfgaConfig;
import com.wellevia.dfga.sdk.DfgaPlatform;
import com.wellevia.dfga.sdk.IDfgaCommonCallback;
import com.wellevia.global.ad.AdvertiseManager;
import com.wellevia.global.base.AppContextHolder;
import com.wellevia.global.base.update.config.ConfigReader;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.base.utils.PreferenceUtil;
import com.wellevia.global.core.bean.GameInfo;
import com.wellevia.global.core.common.Constant;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.utils.DomainUtils;
import com.wellevia.global.core.utils.EventFilter;
import com.wellevia.global.core.utils.GlobalDeviceUtil;
import com.wellevia.global.core.utils.InetAddressValidator;
import com.wellevia.global.core.utils.LanguageUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class GameRecordImpl implements GameRecorder {
    /**
     * A null or empty state sends nothing. Otherwise "begin", "success" and "error" map to
     * gameGetServerList keys, for example "success" becomes "gameGetServerListSuccess". Any other
     * state is logged as a warning and then filtered and uploaded under its raw text as the key.
     */
    private void handleGetServerListEvent(Context context, String state, String url, String errorCode, String errorMessage) {
        String eventKey = state;
        if (TextUtils.isEmpty(state)) {
            return;
        }

        switch (state) {
            case "begin":
                eventKey = "gameGetServerListBegin";
                break;
            case "success":
                eventKey = "gameGetServerListSuccess";
                break;
            case "error":
                eventKey = "gameGetServerListError";
                break;
            default:
                LogUtils.warn("dfgaGameGetServerListEvent unknown state : " + state);
                break;
        }
        // The filter runs before the error report, so a rejected event produces neither the
        // gameUpdateError call nor the upload.
        if (!EventFilter.isServerListAllowed(context, eventKey, url)) {
            return;
        }
        if ("gameGetServerListError".equals(eventKey)) {
            DfgaPlatform.getInstance().gameUpdateError(context, 3, nullToEmpty(url), errorCode, errorMessage);
        }
        // logAndUploadEvent adds versionCode to this map, so the upload carries url, error and
        // versionCode.
        Map<String, String> param = new HashMap<>(3);
        // stripWhitespace turns a null url into an empty string, as the error report above does.
        param.put("url", stripWhitespace(url));
        param.put("error", errorMessage);
        logAndUploadEvent(eventKey, param);
    }

    /**
     * Follows the same flow as the server-list handler with gameResReq keys and the
     * resource-request filter. The only difference is that the error report below uses the
     * application context rather than the caller's context.
     */
    private void handleGameResReqEvent(Context context, String state, String url, String errorCode, String errorMessage) {
        String eventKey = state;
        if (TextUtils.isEmpty(state)) {
            return;
        }

        switch (state) {
            case "begin":
                eventKey = "gameResReqBegin";
                break;
            case "success":
                eventKey = "gameResReqSuccess";
                break;
            case "error":
                eventKey = "gameResReqError";
                break;
            default:
                LogUtils.warn("dfgaGameResReqEvent unknown state : " + state);
                break;
        }
        if (!EventFilter.isResReqAllowed(context, eventKey, url)) {
            return;
        }
        if ("gameResReqError".equals(eventKey)) {
            DfgaPlatform.getInstance().gameUpdateError(AppContextHolder.getContext(), 3, nullToEmpty(url), errorCode, errorMessage);
        }
        Map<String, String> param = new HashMap<>(3);
        param.put("url", stripWhitespace(url));
        param.put("error", errorMessage);
        logAndUploadEvent(eventKey, param);
    }

    /**
     * Unlike the other stage handlers, this one applies no EventFilter check and makes no
     * gameUpdateError report. Every non-empty state is uploaded with only the error message plus
     * versionCode, and unknown states are uploaded under their raw text.
     */
    private void handleGameResDecEvent(Context context, String state, String errorMessage) {
        String eventKey = state;
        if (TextUtils.isEmpty(state)) {
            return;
        }

        switch (state) {
            case "begin":
                eventKey = "gameResDecBegin";
                break;
            case "success":
                eventKey = "gameResDecSuccess";
                break;
            case "error":
                eventKey = "gameResDecError";
                break;
            default:
                LogUtils.warn("dfgaGameResDecEvent unknown state : " + state);
                break;
        }
        Map<String, String> param = new HashMap<>(2);
        param.put("error", errorMessage);
        logAndUploadEvent(eventKey, param);

    }

    /**
     * Follows the same flow as the server-list handler, using gameUpdateAsset keys and the asset
     * filter.
     */
    private void handleGameUpdateAssetEvent(Context context, String state, String url, String errorCode, String errorMessage) {
        String eventKey = state;
        if (TextUtils.isEmpty(state)) {
            return;
        }

        switch (state) {
            case "begin":
                eventKey = "gameUpdateAssetBegin";
                break;
            case "success":
                eventKey = "gameUpdateAssetSuccess";
                break;
            case "error":
                eventKey = "gameUpdateAssetError";
                break;
            default:
                LogUtils.warn("dfgaGameUpdateAssetEvent unknown state : " + state);
                break;
        }

        if (!EventFilter.isAssetAllowed(context, eventKey, url)) {
            return;
        }
        if ("gameUpdateAssetError".equals(eventKey)) {
            DfgaPlatform.getInstance().gameUpdateError(context, 3, nullToEmpty(url), errorCode, errorMessage);
        }
        Map<String, String> params = new HashMap<>(3);
        params.put("url", stripWhitespace(url));
        params.put("error", errorMessage);
        logAndUploadEvent(eventKey, params);
    }

    @Override
    public void initDfga(Context context, IDfgaCommonCallback<String> callBack) {
        // The appId config value and the pay-type flag must both be numeric strings, or parsing
        // throws NumberFormatException. The same app id fills both appId and oneAppId.
        int oneAppId = Integer.parseInt(ConfigReader.getConfigValue(context, "appId"));
        String paySdkProduct = Constant.getPayTypeFlag(context);
        String clientLogDomain = DomainUtils.getClientDomains();
        String[] logxDomain = DomainUtils.getLogxDomains();
        // The pay-type flag serves twice: parsed as the channel id and kept as text for the
        // platform. The two ids come from preferences at this moment, so ids stored later are not
        // in this config. The callback receives the platform's UUID.
        DfgaConfig.Builder builder = new DfgaConfig.Builder()
                .setTaskId(3)
                .setAppId(oneAppId)
                .setOneAppId(oneAppId)
                .setChannelId(Integer.valueOf(paySdkProduct))
                .setPlatform(paySdkProduct)
                .setMediaId(Constant.getMediaId(context))
                .setTaskVersion(GlobalDeviceUtil.getAppVersionName(context))
                .setAccessType(AccessType.OVERSEA)
                .setAdId(PreferenceUtil.getString(context, "preference_param_advertising_id"))
                .setAfId(PreferenceUtil.getString(context, "preference_param_appsflyer_id"))
                .setClientLogDomain(clientLogDomain)
                .setLogxDomain(logxDomain)
                .setOnGetUUID(callBack)
                .setDebugMode(LogUtils.isDebug());
        DfgaPlatform.getInstance().initAppInfo(context, builder.build());
    }

    @Override
    public void recordRoleLogout(Context context, String uid, String roleId, String serverId, String vip, String level) {
        // Role, server, vip and level are cleared in GameInfo before sending. The stored ip and
        // port stay, because updateGameInfo ignores a null ip or port. The event then goes to both
        // sinks, RoleLogout to the ad tracker and roleLogoutSDK to DfgaPlatform.
        updateGameInfo(null, null, null, null, null, null);
        sendRoleLogout(uid, roleId, serverId, vip, level);
        sendRoleLogoutSdk(uid, roleId, serverId, vip, level);
    }

    @Override
    public void recordGetServerList(Context context, String state, String url, String errorCode, String errorMessage) {
        handleGetServerListEvent(context, state, url, errorCode, errorMessage);
    }

    /**
     * The same map is uploaded twice, under roleUpdateSDK and under a key built from the raw
     * level. For example, level "12" gives "roleLevelUpTo12".
     */
    private void recordRoleUpdate(String uid, String roleId, String serverId, String vip, String level) {
        Map<String, String> map = new HashMap<>(6);
        map.put("uid", uid);
        map.put("roleid", roleId);
        map.put("serverid", serverId);
        map.put("vip", vip);
        map.put("level", level);

        logAndUploadEvent("roleUpdateSDK", map);
        logAndUploadEvent("roleLevelUpTo" + level, map);
    }

    @Override
    public void recordGameUpdateAsset(Context context, String state, String url, String error_code, String error_message) {
        handleGameUpdateAssetEvent(context, state, url, error_code, error_message);
    }

    /**
     * Both ad events share one map, which appendCommonParams fills again on each call. For
     * example, level "5" yields "Level05" and "roleLevelUpTo5".
     */
    private void recordLevelUp(String uid, String roleId, String serverId, String vip, String level, String levelDfga) {
        HashMap<String, Object> map = new HashMap<>(6);
        map.put("uid", uid);
        map.put("roleid", roleId);
        map.put("serverid", serverId);
        map.put("vip", vip);
        map.put("level", level);

        trackAdEvent("Level" + levelDfga, map);
        trackAdEvent("roleLevelUpTo" + level, map);
    }

    /**
     * Role, server, vip and level are overwritten even with null. The ip and port change only when
     * non-empty, so "" or null keeps the previous address.
     */
    private void updateGameInfo(String roleIdOrNull, String serverIdOrNull, String vipOrNull, String levelOrNull, String ipOrNull, String portOrNull) {
        GameInfo gameInfo = SdkSessionManager.getInstance().getGameInfo();
        gameInfo.setRoleId(roleIdOrNull);
        gameInfo.setServerId(serverIdOrNull);
        gameInfo.setVip(vipOrNull);
        gameInfo.setLevel(levelOrNull);
        if (ipOrNull != null && !ipOrNull.isEmpty()) {
            gameInfo.setIp(ipOrNull);
        }
        if (portOrNull != null && !portOrNull.isEmpty()) {
            gameInfo.setPort(portOrNull);
        }
    }

    /**
     * The TreeMap copy orders entries by key in natural string order, and later changes to params
     * do not reach the returned map.
     */
    public Map<String, Object> toSortedMap(Map<String, Object> params) {
        return new TreeMap<>(params);
    }

    private void recordCreateRole(Context context, String uid, String roleId, String serverId, String vip, String level, String ip, String port) {
        Map<String, String> map = new HashMap<>(8);
        map.put("uid", uid);
        map.put("roleid", roleId);
        map.put("serverid", serverId);
        map.put("vip", vip);
        map.put("level", level);
        map.put("ip", ip);
        map.put("port", port);
        logAndUploadEvent("Create_role", map);
    }

    /**
     * GameInfo is updated on every call, but the three events below are sent only when
     * hasCalledRoleCreate returns false. That happens for a key not yet stored, or for any call
     * whose uid, role id or server id is empty, since such keys are never stored. A repeat login
     * of a known role sends nothing from this method.
     */
    @Override
    public void recordRoleLogin(Context context, String uid, String registration_method, String roleId, String serverId, String vip, String level, String ip, String port) {
        updateGameInfo(roleId, serverId, vip, level, ip, port);
        if (!hasCalledRoleCreate(context, uid, roleId, serverId)) {
            sendCreateRole(uid, registration_method, roleId, serverId, vip, level, port);
            recordCreateRole(context, uid, roleId, serverId, vip, level, ip, port);
            recordRoleLoginEvent(context, uid, registration_method, roleId, serverId, vip, level, ip, port, false);
        }
    }

    /**
     * With auto set, the map gets "auto" = "1"; otherwise the key is simply absent, not "0".
     */
    public void sendRoleLoginSdk(String uid, String roleId, String serverId, String vip, String level, String ip, String port, boolean auto) {
        Map<String, String> map = new HashMap<>(9);
        map.put("uid", uid);
        map.put("roleid", roleId);
        map.put("serverid", serverId);
        map.put("level", level);
        map.put("vip", vip);
        map.put("ip", ip);
        map.put("port", port);
        if (auto) {
            map.put("auto", "1");
        }
        logAndUploadEvent("roleLoginSDK", map);
    }

    @Override
    public void recordRoleLoginEvent(Context context, String uid, String registration_method, String roleId, String serverId, String vip, String level, String ip, String port, boolean isAuto) {
        // GameInfo is refreshed before sending, so the stored role and server values match what
        // was just reported.
        updateGameInfo(roleId, serverId, vip, level, ip, port);
        sendRoleLogin(uid, registration_method, roleId, serverId, vip, level, port, isAuto);
        sendRoleLoginSdk(uid, roleId, serverId, vip, level, ip, port, isAuto);
    }

    @Override
    public void recordGameLoginError(Context context, String uid, String roleId, String serverId, String vip, String level,
                                     String ip, String port) {
        // The ad event carries the port but no ip, while the DfgaPlatform event carries both. The
        // login-error report gets the address joined as ip:port, with empty code and message.
        sendRoleLoginError(uid, roleId, serverId, vip, level, port);
        sendRoleLoginErrorSdk(uid, roleId, serverId, vip, level, ip, port);
        String gameLoginErrorDomain = buildDomainWithPort(ip, port);
        DfgaPlatform.getInstance().gameLoginError(context, 3, gameLoginErrorDomain, "", "");
    }

    @Override
    public void recordRoleLevelChange(Context context, String uid, String roleId, String serverId, String vip, String level) {
        // A one-character level is padded with a zero and longer ones pass through: "5" gives
        // "05", "12" stays "12", "123" stays "123". A null or empty level gives "00".
        String levelDfga = "";
        if (!TextUtils.isEmpty(level)) {
            levelDfga = level.length() < 2 ? "0" + level : level;
        } else {
            levelDfga = "00";
        }
        // Passing "" for ip and port keeps the previously stored address, because updateGameInfo
        // skips empty values.
        updateGameInfo(roleId, serverId, vip, level, "", "");
        recordLevelUp(uid, roleId, serverId, vip, level, levelDfga);
        recordRoleUpdate(uid, roleId, serverId, vip, level);
    }

    private void sendRoleLoginErrorSdk(String uid, String roleId, String serverId, String vip, String level, String ip, String port) {
        Map<String, String> map = new HashMap<>(6);
        map.put("uid", uid);
        map.put("roleid", roleId);
        map.put("serverid", serverId);
        map.put("vip", vip);
        map.put("level", level);
        map.put("ip", ip);
        map.put("port", port);
        logAndUploadEvent("roleLoginErrorSDK", map);
    }

    @Override
    public void recordEvent(Context context, String eventKey, Map<String, String> params) {
        // Any key EventFilter classes as an asset, server-list, resource-request or role event is
        // dropped here. The stage handlers in this class are unaffected, because they call
        // logAndUploadEvent directly.
        if (EventFilter.isAssetEvent(context, eventKey)) {
            return;
        }
        if (EventFilter.isServerListEvent(context, eventKey)) {
            return;
        }
        if (EventFilter.isResReqEvent(context, eventKey)) {
            return;
        }
        if (EventFilter.isRoleEvent(context, eventKey)) {
            return;
        }
        logAndUploadEvent(eventKey, params);
    }

    private void sendRoleLogoutSdk(String uid, String roleId, String serverId, String vip, String level) {
        Map<String, String> map = new HashMap<>(6);
        map.put("uid", uid);
        map.put("roleid", roleId);
        map.put("serverid", serverId);
        map.put("vip", vip);
        map.put("level", level);
        logAndUploadEvent("roleLogoutSDK", map);

    }

    @Override
    public void enterGameScene(Context context, String sceneName, int sceneLayer, Map<String, String> eventData) {
        // A non-null eventData is used as is, so the caller's own map receives versionCode and
        // must be mutable.
        Map<String, String> params = new HashMap<>(1);
        if (null != eventData) {
            params = eventData;
        }
        params.put("versionCode", String.valueOf(GlobalDeviceUtil.getAppVersionCode(AppContextHolder.getContext())));
        DfgaPlatform.getInstance().enterGameScene(context, 3, sceneName, sceneLayer, params);
    }

    @Override
    public void exitGameScene(Context context) {
        DfgaPlatform.getInstance().exitGameScene(context, 3);
    }

    @Override
    public void addDeviceInfo(Context context, Map<String, String> deviceInfo) {
        DfgaPlatform.getInstance().addExtraDeviceInfo(context, deviceInfo);
    }

    @Override
    public void recordGameResReq(Context context, String state, String url, String errorCode, String errorMessage) {
        handleGameResReqEvent(context, state, url, errorCode, errorMessage);
    }

    @Override
    public void recordGameResDec(Context context, String state, String errorMessage) {
        handleGameResDecEvent(context, state, errorMessage);
    }

    /**
     * The ad-side create event carries registration_method and port but no ip. recordCreateRole's
     * upload carries ip and port but no registration_method.
     */
    private void sendCreateRole(String uid, String registration_method, String roleId, String serverId, String vip, String level, String port) {
        HashMap<String, Object> map = new HashMap<>(6);
        map.put("uid", uid);
        map.put("registration_method", registration_method);
        map.put("roleid", roleId);
        map.put("serverid", serverId);
        map.put("vip", vip);
        map.put("level", level);
        map.put("port", port);
        trackAdEvent("Create_role", map);
    }

    private void sendRoleLogin(String uid, String registration_method, String roleId, String serverId, String vip, String level, String port, boolean auto) {
        HashMap<String, Object> map = new HashMap<>(9);
        map.put("uid", uid);
        map.put("registration_method", registration_method);
        map.put("roleid", roleId);
        map.put("serverid", serverId);
        map.put("vip", vip);
        map.put("level", level);
        map.put("port", port);
        if (auto) {
            map.put("auto", "1");
        }
        trackAdEvent("RoleLogin", map);
    }

    private void sendRoleLoginError(String uid, String roleId, String serverId, String vip, String level, String port) {
        HashMap<String, Object> map = new HashMap<>(6);
        map.put("uid", uid);
        map.put("roleid", roleId);
        map.put("serverid", serverId);
        map.put("vip", vip);
        map.put("level", level);
        map.put("port", port);
        trackAdEvent("roleLoginErrorSDK", map);

    }

    /**
     * TextUtils.isEmpty is true for both null and "", so each part must have at least one
     * character.
     */
    private boolean isRoleKeyComplete(String uid, String roleId, String serverId) {
        return !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(roleId) && !TextUtils.isEmpty(serverId);
    }


    /**
     * Removes every run of whitespace, inner ones included, so " a b\n" becomes "ab".
     */
    private String stripWhitespace(String str) {
        return nullToEmpty(str).replaceAll("\\s+", "");
    }


    private void sendRoleLogout(String uid, String roleId, String serverId, String vip, String level) {
        HashMap<String, Object> map = new HashMap<>(6);
        map.put("uid", uid);
        map.put("roleid", roleId);
        map.put("serverid", serverId);
        map.put("vip", vip);
        map.put("level", level);

        trackAdEvent("RoleLogout", map);
    }

    private void trackAdEvent(String eventName, HashMap<String, Object> extras) {
        // appendCommonParams adds versionCode, timezones, languages and the game server's zone id
        // before the map is sorted for the ad tracker.
        if (extras == null) {
            // A null map is replaced so that the common fields and sorting still apply.
            extras = new HashMap<>(1);
        }
        appendCommonParams(extras);
        AdvertiseManager.getInstance().trackEvent(eventName, toSortedMap(extras));
    }

    /**
     * 添加日志公共字段params
     *
     * @param params 日志字段
     */
    public void appendCommonParams(Map<String, Object> params) {
        // Writes into the caller's map, so these keys overwrite any same-named entries the caller
        // set, versionCode included.
        Context context = AppContextHolder.getContext();
        params.put("versionCode", String.valueOf(GlobalDeviceUtil.getAppVersionCode(context)));
        String ctz = DfgaPlatform.getInstance().getDeviceInfo(context).get("ctz");
        String ctzid = DfgaPlatform.getInstance().getDeviceInfo(context).get("ctzid");
        String csl = DfgaPlatform.getInstance().getDeviceInfo(context).get("csl");
        String local = LanguageUtil.getLanguageTag(LanguageUtil.getAppLocale(context));
        String gst = SdkSessionManager.getInstance().getGameServerTimezone();
        String gsi = SdkSessionManager.getInstance().getGameZoneId();
        params.put("client_timezone", ctz);
        params.put("client_timezone_id", ctzid);
        params.put("client_system_lang", csl);
        params.put("game_client_lang", local);
        params.put("game_server_timezone", gst);
        params.put("game_server_id", gsi);
    }

    /**
     * The caller's map itself receives versionCode. Every upload uses the application context and
     * task id 3, whatever context the public method was given.
     */
    private void logAndUploadEvent(String eventName, Map<String, String> params) {
        if (params == null) {
            params = new HashMap<>(1);
        }
        params.put("versionCode", String.valueOf(GlobalDeviceUtil.getAppVersionCode(AppContextHolder.getContext())));
        LogUtils.info("---GameRecordImpl---dfga event name: " + eventName + ", params : " + params);
        DfgaPlatform.getInstance().uploadEvent(AppContextHolder.getContext(), 3, eventName, params);
    }

    /**
     * Returns true only when the joined key is already in the stored set; otherwise it stores the
     * key and returns false. Trace: with no stored set and key "u1,r2,s3", a new set holding that
     * key is saved and the method returns false; the same call next time returns true. The set is
     * copied so that the stored set is not changed in place before putStringSet.
     */
    private boolean hasCalledRoleCreate(Context context, String uid, String roleId, String serverId) {
        boolean result = false;
        Set<String> stringSet = PreferenceUtil.getStringSet(context, "preference_param_role_create_msg");
        if (stringSet == null) {
            stringSet = null;
        } else {
            stringSet = new HashSet<>(stringSet);
        }
        if (stringSet == null) {
            if (isRoleKeyComplete(uid, roleId, serverId)) { //不为空才添加
                Set<String> uts = new HashSet<>(1);
                uts.add(joinRoleKey(uid, roleId, serverId));
                PreferenceUtil.putStringSet(context, "preference_param_role_create_msg", uts);
            }
        } else if (isRoleKeyComplete(uid, roleId, serverId)) {
            result = stringSet.contains(joinRoleKey(uid, roleId, serverId));
            if (!result) {
                // 记录过多时清空
                if (stringSet.size() > 40) {
                    stringSet.clear();
                }
                stringSet.add(joinRoleKey(uid, roleId, serverId));
                PreferenceUtil.putStringSet(context, "preference_param_role_create_msg", stringSet);
            }
        }
        LogUtils.info("---GameRecordImpl---hasCalledRoleCreate : " + result);
        return result;
    }

    /**
     * For example, "u1", "r2", "s3" join to "u1,r2,s3".
     */
    private String joinRoleKey(String uid, String roleId, String serverId) {
        StringBuilder builder = new StringBuilder();
        builder.append(uid).append(",").append(roleId).append(",").append(serverId);
        return builder.toString();

    }

    private String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    private static String buildDomainWithPort(String serverAddress, String port) {
        String domain;
        if (InetAddressValidator.getInstance().isValidInet6Address(serverAddress)) {
            // IPv6 地址需加方括号
            domain = "[" + serverAddress + "]" + ":" + port;
        } else {
            domain = serverAddress + ":" + port;
        }
        LogUtils.info("---GameRecordImpl---getDomainForDFGA = " + domain);
        return domain;
    }
}
