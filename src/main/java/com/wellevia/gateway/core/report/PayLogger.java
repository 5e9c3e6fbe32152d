/*
 * Writes the pay gateway's billing trail through GwLogger, each line prefixed with "--PayLogger--"
 * so it stands out under the shared log tag. Available, unavailable and plain lines are debug
 * output, shown only in debug mode; errors always go out.
 */
package com.wellevia.gateway.core.report;

import android.content.Context;

import com.wellevia.gateway.core.utils.GwLogger;

/**
 * Pay trail of the gateway: which products the store knows, and the billing errors met.
 */
public class PayLogger {

    public static void log(Context context, String msg) {
        GwLogger.debug("--PayLogger--" + msg);
    }

    public static void logAvailable(Context context, String productIds) {
        GwLogger.debug("--PayLogger--available: " + productIds);
    }

    /**
     * Unavailable ids are requested products the store did not return.
     */
    public static void logUnavailable(Context context, String productIds) {
        GwLogger.debug("--PayLogger--unavailable: " + productIds);
    }

    public static void logError(Context context, String msg) {
        GwLogger.error("--PayLogger--error: " + msg);
    }
}
