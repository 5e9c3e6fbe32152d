/*
 * A one-method callback that delivers the chosen device id as a string.
 */
package com.wellevia.framework.base.device;

/**
 * Receives the id that DeviceUtils.getDeviceUUID fetched: the OAID, the advertising id, or the
 * device UUID fallback.
 */
public interface MiitSDKListener {

    void onMiitSDKFinishValidation(String id);
}
