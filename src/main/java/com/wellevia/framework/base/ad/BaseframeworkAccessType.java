/*
 * An enum with a single constant; no other access route is defined.
 */
package com.wellevia.framework.base.ad;

/**
 * Where the game is published, which decides how DeviceUtils fetches the device id: OVERSEA
 * uses the Google advertising id.
 */
public enum BaseframeworkAccessType {
    OVERSEA
}
