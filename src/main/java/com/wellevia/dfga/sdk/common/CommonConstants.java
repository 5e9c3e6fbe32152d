package com.wellevia.dfga.sdk.common;

/**
 * Preference keys shared by the dfga managers.
 */
public abstract class CommonConstants {
    /**
     * Cached emulator verdict (JSON of EmulatorInfo), written after a type 1 answer.
     */
    public static final String PREFERENCE_NAME_EMULATOR = "preference_emulator_info";
    /**
     * Stored send limit of the client-log config; -1 means no limit.
     */
    public static final String PREF_SEND_LIMIT = "preference_send_limit";
    /**
     * Stored collect switch of the client-log config.
     */
    public static final String PREF_COLLECT_ENABLED = "preference_collect_enabled";
}
