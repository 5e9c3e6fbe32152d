// Stand-in for the TikTok Business SDK (com.github.tiktok:tiktok-business-android-sdk, on JitPack,
// not reachable): only the members the SDK calls.
package com.tiktok.appevents.contents;

import com.tiktok.appevents.base.TTBaseEvent;

/**
 * Stand-in for TikTok's content events (purchase and the like).
 */
public class TTContentsEvent extends TTBaseEvent {

    protected TTContentsEvent() {
    }

    /**
     * Stand-in for the content event builder.
     */
    public static class Builder extends TTBaseEvent.Builder {

        /**
         * Drops the property, unlike TikTok's builder, which adds it to the event.
         */
        @Override
        public Builder addProperty(String key, Object value) {
            return this;
        }

        @Override
        public TTBaseEvent build() {
            return new TTContentsEvent();
        }
    }
}
