/*
 * Holds ad-related helpers: a shared sampling counter that callers can test against a rate and
 * multiply up, and a mapping from an integer ad type to a short prefix added to event names.
 */
package com.tortatix.pwrdsdk_ad;

import sdk.common.lib.util.Logger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 广告的常量类
 *
 */
public class AdConstant {
    /**
     * Starts at 1 and only changes by multiplication in scaleSampleCounter, so it stays 1 until
     * scaled; it is static and unsynchronized, shared by all callers.
     */
    private static int sampleCounter = 1;

    /**
     * Hit when the counter divides evenly by the rate: counter 1 hits only for rate 1; after
     * scaling by 4, counter 4 hits for rates 1, 2 and 4; a rate of 0 throws ArithmeticException.
     */
    public static boolean isSampleHit(int sampleRate) {
        int i = sampleCounter;
        return i % sampleRate == 0;
    }

    public static void scaleSampleCounter(int nTimes) {
        int i = sampleCounter;
        sampleCounter = i * nTimes;
    }

    /**
     * Only types 5, 2 and 3 get a prefix, e.g. ("purchase", 2) gives "fb_purchase"; any other type
     * logs an error and returns null, so callers must handle null.
     */
    public static String prefixEventName(String eventName, @ADType int AdType) {
        String newEventName = null;
        switch (AdType) {
            case 5:
                newEventName = "af_" + eventName;
                break;
            case 2:
                newEventName = "fb_" + eventName;
                break;
            case 3:
                newEventName = "ge_" + eventName;
                break;
            default:
                Logger.error("AD type is error");
                break;
        }
        return newEventName;
    }


    @Retention(RetentionPolicy.SOURCE)
    public @interface ADType {
    }

}
