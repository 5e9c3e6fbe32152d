package com.wellevia.global.core.platform.core;

import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.platform.AIHelperAssistPlatform;

import java.util.Map;

/**
 * Thin setters that pass values through to session state.
 */
public class UserDataPlatform {

    /**
     * The device tag is stored in the session.
     */
    public static void setDeviceTag(String device) {
        SdkSessionManager.getInstance().setDeviceTag(device);
    }

    /**
     * The value is stored as the game device id.
     */
    public static void setChannelCode(String token) {
        SdkSessionManager.getInstance().setGameDeviceId(token);
    }

    public static void setExtraInfo(Map<String,String> extraInfo) {
        AIHelperAssistPlatform.setCustomData(extraInfo);
    }

    /**
     * The game's text for the user center's delete-account entry.
     */
    public static void setDeleteAccountText(String text) {
        SdkSessionManager.getInstance().setDeleteTipText(text);
    }

}
