/*
 * Two static fields are shared by all calls: whether AIHelp has been started, and the game's
 * custom data. openFaq and openRobot both go through prepare, which starts AIHelp on demand from
 * the session's GarriMex config and then sets the user, name and server. Both also go through
 * buildConfig, which packs the custom data and the role id into the map the pages take. Each open
 * reports success or failure to a callback that may be null.
 */
package com.wellevia.global.core.platform;

import android.app.Activity;
import android.text.TextUtils;

import com.miraro.chatbot.sdk.ELvaChatServiceSdk;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.GarriMexConfigBean;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.utils.LanguageUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Wraps the AIHelp (GarriMex) customer-service SDK: starts it with the AIHelp config delivered by
 * the server at init, and opens its FAQ page or its robot chat for the player. Custom data set by
 * the game goes with each opened page.
 */
public class AIHelperAssistPlatform {

    /**
     * Set only at the end of a successful initGarriMex and never reset, so once AIHelp has started
     * prepare does not start it again.
     */
    private static boolean isInit = false;
    /**
     * The map is held by reference, so later changes the caller makes to it show up in pages
     * opened afterwards; null means no custom data.
     */
    private static Map<String, String> customData;

    /**
     * Starts AIHelp for the user. Does nothing until the server config holds an AIHelp app id.
     */
    public static void initGarriMex(Activity activity, String userId, String userName) {
        GarriMexConfigBean config = SdkSessionManager.getInstance().getGarriMexConfig();
        // Returning here leaves isInit false, which is what makes prepare report failure.
        if (config == null || TextUtils.isEmpty(config.getAppId())) {
            LogUtils.warn("---AIHelperAssistPlatform---no GarriMex config, AIHelp not started");
            return;
        }
        ELvaChatServiceSdk.init(activity, config.getAppSecret(), config.getDomain(), config.getAppId());
        // The configured language wins; without one AIHelp follows the SDK language.
        String language = config.getLanguage();
        if (TextUtils.isEmpty(language)) {
            language = LanguageUtil.getLanguageTag(LanguageUtil.getAppLocale(activity));
        }
        ELvaChatServiceSdk.setSDKLanguage(language);
        ELvaChatServiceSdk.setUserId(userId);
        // userId is always passed; an empty name is not passed on.
        if (!TextUtils.isEmpty(userName)) {
            ELvaChatServiceSdk.setUserName(userName);
        }
        // isInit is set last, so an init call that throws leaves it false and the next open tries
        // again.
        isInit = true;
    }

    public static void openFaq(Activity activity, String uid, String serverId, String roleId, String roleName,
                               IGlobalSdkAPICallback.IOpenGarriMexCallback callback) {
        // prepare may start AIHelp with uid and roleName as its user; if AIHelp still has not
        // started, the callback hears onOpenFail and no page opens.
        if (!prepare(activity, uid, serverId, roleName)) {
            if (callback != null) {
                callback.onOpenFail();
            }
            return;
        }
        // buildConfig runs on every open, so custom data set since the last open is included.
        ELvaChatServiceSdk.showFAQs(buildConfig(roleId));
        if (callback != null) {
            callback.onOpenSuccess();
        }
    }

    /**
     * Opens the robot chat, with the conversation entry shown ("1").
     */
    public static void openRobot(Activity activity, String uid, String serverId, String roleId, String roleName,
                                 IGlobalSdkAPICallback.IOpenGarriMexCallback callback) {
        if (!prepare(activity, uid, serverId, roleName)) {
            if (callback != null) {
                callback.onOpenFail();
            }
            return;
        }
        // The arguments are the role name, uid, server id, the "1" flag and the page config.
        ELvaChatServiceSdk.showElva(roleName, uid, serverId, "1", buildConfig(roleId));
        if (callback != null) {
            callback.onOpenSuccess();
        }
    }

    /**
     * Keeps the game's custom data; it is sent with every page opened afterwards.
     */
    public static void setCustomData(Map<String, String> data) {
        customData = data;
    }

    /**
     * Starts AIHelp if the role login has not done so yet, then sets who is asking. False when
     * AIHelp cannot start (no config).
     */
    private static boolean prepare(Activity activity, String uid, String serverId, String roleName) {
        // isInit is checked twice: the first check decides whether to start AIHelp, the second
        // sees whether starting worked.
        if (!isInit) {
            initGarriMex(activity, uid, roleName);
        }
        if (!isInit) {
            return false;
        }
        // These run on every open, so the user, name and server of the latest call replace those
        // set at init.
        ELvaChatServiceSdk.setUserId(uid);
        ELvaChatServiceSdk.setUserName(roleName);
        ELvaChatServiceSdk.setServerId(serverId);
        return true;
    }

    /**
     * The page config: custom metadata holds the game's custom data plus the role id.
     */
    private static HashMap<String, Object> buildConfig(String roleId) {
        // A new map is built each time and customData is copied into it, so adding roleId never
        // changes the game's map. roleId is put after the copy, so a "roleId" key in the custom
        // data is overwritten.
        HashMap<String, Object> metadata = new HashMap<>();
        if (customData != null) {
            metadata.putAll(customData);
        }
        // The role id is always present, even when null is passed.
        metadata.put("roleId", roleId);
        HashMap<String, Object> config = new HashMap<>();
        config.put("elva-custom-metadata", metadata);
        return config;
    }
}
