// Stand-in for the AIHelp (Elva) customer-service SDK, which the game ships repackaged under
// com.miraro.chatbot and which is not available from a registry. It only accepts the calls the
// SDK's AIHelperAssistPlatform makes; no FAQ or chat screen opens.
package com.miraro.chatbot.sdk;

import android.app.Activity;

import java.util.HashMap;

public class ELvaChatServiceSdk {

    public static void init(Activity activity, String appKey, String domain, String appId) {
    }

    public static void setSDKLanguage(String language) {
    }

    public static void setUserId(String userId) {
    }

    public static void setUserName(String userName) {
    }

    public static void setServerId(String serverId) {
    }

    public static void showFAQs(HashMap<String, Object> config) {
    }

    public static void showElva(String userName, String userId, String serverId, String showConversationFlag, HashMap<String, Object> config) {
    }
}
