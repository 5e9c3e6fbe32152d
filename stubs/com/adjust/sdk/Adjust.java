// Stand-in for the Adjust Android SDK (com.adjust.sdk:adjust-android, not served by the registry):
// only the members the SDK calls; it accepts the calls and sends nothing.
package com.adjust.sdk;

/**
 * Stand-in for Adjust's static entry point.
 */
public final class Adjust {

    private Adjust() {
    }

    public static void initSdk(AdjustConfig config) {
    }

    /**
     * Empty here; the real SDK queues and sends the event.
     */
    public static void trackEvent(AdjustEvent event) {
    }

    public static void enable() {
    }

    public static void disable() {
    }

    public static void onResume() {
    }

    public static void onPause() {
    }
}
