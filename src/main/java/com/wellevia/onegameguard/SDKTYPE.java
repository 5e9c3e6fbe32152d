/*
 * Two publishing regions; OneGuardCore reports the chosen name as sdkType.
 */
package com.wellevia.onegameguard;

/**
 * Where the game is published, as given in {@link InitConfig}.
 */
public enum SDKTYPE {
    MAIN_LAND,
    OVERSEA
}
