// Stand-in for the AIHelp (Elva) customer-service SDK, which the game ships repackaged under
// com.miraro.chatbot and which is not available from a registry. It only accepts the calls the
// SDK's AIHelperAssistPlatform makes; no FAQ or chat screen opens: it keeps which page was asked
// for, for whom, and the custom metadata sent with it.
package com.miraro.chatbot.sdk;

import android.app.Activity;

import java.util.HashMap;

public class ELvaChatServiceSdk {

    private static String appId;
    private static String userId;
    private static String userName;
    private static String serverId;
    /** The page last asked for ("faq" or "elva"), with who asked and the config it was given. */
    private static String shownPage;
    private static HashMap<String, Object> shownConfig;

    public static void init(Activity activity, String appKey, String domain, String appId) {
        ELvaChatServiceSdk.appId = appId;
    }

    /**
     * The language is dropped; the real SDK shows its screens in it.
     */
    public static void setSDKLanguage(String language) {
    }

    public static void setUserId(String userId) {
        ELvaChatServiceSdk.userId = userId;
    }

    public static void setUserName(String userName) {
        ELvaChatServiceSdk.userName = userName;
    }

    public static void setServerId(String serverId) {
        ELvaChatServiceSdk.serverId = serverId;
    }

    public static void showFAQs(HashMap<String, Object> config) {
        show("faq", config);
    }

    public static void showElva(String userName, String userId, String serverId, String showConversationFlag, HashMap<String, Object> config) {
        ELvaChatServiceSdk.userName = userName;
        ELvaChatServiceSdk.userId = userId;
        ELvaChatServiceSdk.serverId = serverId;
        show("elva", config);
    }

    private static void show(String page, HashMap<String, Object> config) {
        if (appId == null) {
            return;
        }
        shownPage = page + " app=" + appId + " user=" + userId + " name=" + userName + " server=" + serverId;
        shownConfig = config;
    }

    /** The page last shown: "faq" or "elva", the app id, user id, user name and server id. */
    public static String getShownPage() {
        return shownPage;
    }

    /** The config the last page was shown with (custom metadata under "elva-custom-metadata"). */
    public static HashMap<String, Object> getShownConfig() {
        return shownConfig;
    }
}
