/*
 * Read-only Gson wrapper around the parsed devices array. getDevices returns the field itself, so
 * callers share the list Gson built.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wrapper for the multi-device login list; devices is null when the JSON has no devices field.
 */
public class DeviceList {
    @SerializedName("devices")
    @Expose
    private List<DeviceBean> devices;

    public List<DeviceBean> getDevices() {
        return devices;
    }
}
