// Stand-in for the TikTok Business SDK (com.github.tiktok:tiktok-business-android-sdk, on JitPack,
// not reachable): only the members the SDK calls; it accepts the calls and sends nothing.
package com.tiktok;

import android.content.Context;

import com.tiktok.appevents.base.TTBaseEvent;

/**
 * Stand-in for TikTok's static entry point.
 */
public final class TikTokBusinessSdk {

    private TikTokBusinessSdk() {
    }

    public enum LogLevel {
        DEBUG
    }

    public static void initializeSdk(TTConfig config) {
    }

    public static void startTrack() {
    }

    public static void trackTTEvent(TTBaseEvent event) {
    }

    /**
     * Stand-in for TikTok's init configuration.
     */
    public static class TTConfig {

        public TTConfig(Context context) {
        }

        public TTConfig setAppId(String appId) {
            return this;
        }

        public TTConfig setTTAppId(String ttAppId) {
            return this;
        }

        public TTConfig openDebugMode() {
            return this;
        }

        public TTConfig setLogLevel(LogLevel level) {
            return this;
        }
    }
}
