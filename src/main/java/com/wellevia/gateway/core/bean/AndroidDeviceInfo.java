/*
 * A value object whose only behaviour is toJson; Gson writes each field under its own name, so
 * renaming a field changes the JSON key.
 */
package com.wellevia.gateway.core.bean;

import com.google.gson.Gson;

/**
 * Device description sent with each order request (as JSON in the deviceInfo parameter).
 */
public class AndroidDeviceInfo {
    /**
     * Final with an initialiser, so it is always "android" and always written to the JSON.
     */
    private final String os = "android";
    private String osVersion;
    private String brand;
    private String model;
    private String deviceId;
    private String adId;
    private String afId;
    private String packageName;
    private String appVersion;
    private String language;

    public AndroidDeviceInfo(String osVersion, String brand, String model, String deviceId, String adId,
                             String afId, String packageName, String appVersion, String language) {
        this.osVersion = osVersion;
        this.brand = brand;
        this.model = model;
        this.deviceId = deviceId;
        this.adId = adId;
        this.afId = afId;
        this.packageName = packageName;
        this.appVersion = appVersion;
        this.language = language;
    }

    public String toJson() {
        // A new Gson with default settings on each call, so null fields are left out of the
        // output.
        return new Gson().toJson(this);
    }
}
