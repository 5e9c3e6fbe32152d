/*
 * The publishing regions the SDK can be set up for. DfgaConfig.Builder starts from MAIN_LAND.
 */
package com.wellevia.dfga.sdk;

/**
 * Where the game is published: the mainland build checks the mainland social apps, the overseas
 * build the overseas ones. DEFAULT is only used by the old init overloads, which map it to
 * MAIN_LAND.
 */
public enum AccessType {
    MAIN_LAND,
    OVERSEA,
    DEFAULT
}
