/*
 * Stand-in for the Naver Game SDK's load listener (the SDK is not served).
 */
package com.navercorp.nng.android.sdk;

/**
 * Told when the community screen opens or closes, and when it asks the game to open a menu.
 */
public interface NNGCallbackListener {

    void onSdkDidLoaded();

    void onSdkDidUnloaded();

    void onCallInGameMenuCode(String inGameMenuCode);
}
