// Stand-in for the TikTok Business SDK (com.github.tiktok:tiktok-business-android-sdk, on JitPack,
// not reachable): only the members the SDK calls.
package com.tiktok.appevents.base;

/**
 * Stand-in for a TikTok event with its name and properties.
 */
public class TTBaseEvent {

    protected TTBaseEvent() {
    }

    /**
     * Drops the name and every property, unlike TikTok's builder, which keeps both.
     */
    public static Builder newBuilder(String eventName) {
        return new Builder();
    }

    /**
     * Stand-in for the event builder.
     */
    public static class Builder {

        public Builder addProperty(String key, Object value) {
            return this;
        }

        public TTBaseEvent build() {
            return new TTBaseEvent();
        }
    }
}
