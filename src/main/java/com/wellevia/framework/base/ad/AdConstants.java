package com.wellevia.framework.base.ad;

/**
 * Shared values for the framework's device-id code.
 */
public class AdConstants {

    /**
     * Returned by the CacheUtils getters when a value was never saved. "NULL" for the game SDK,
     * "" otherwise; CacheUtils.setSdkType switches it.
     */
    public static String defaultValue = "NULL";
}
