// Stand-in for the TikTok Business SDK (com.github.tiktok:tiktok-business-android-sdk, on JitPack,
// not reachable): only the members the SDK calls.
package com.tiktok.appevents.contents;

/**
 * Stand-in for TikTok's purchase event.
 */
public class TTPurchaseEvent extends TTContentsEvent {

    private TTPurchaseEvent() {
    }

    public static TTContentsEvent.Builder newBuilder() {
        return new TTContentsEvent.Builder();
    }
}
