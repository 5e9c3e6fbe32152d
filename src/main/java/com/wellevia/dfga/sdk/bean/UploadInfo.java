/*
 * A plain Gson holder with no logic; the JSON keys come only from the SerializedName annotations
 * on its two fields.
 */
package com.wellevia.dfga.sdk.bean;

import com.wellevia.dfga.sdk.utils.IProguard;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of a batch upload: the device snapshot once, then the events, as
 * {"device":{...},"events":[...]}.
 */
public class UploadInfo implements IProguard {
    @SerializedName("device")
    private DeviceInfo device;

    @SerializedName("events")
    private List<Event> events;

    /**
     * Keeps the device and list references as given, with no copying and no null checks.
     */
    public UploadInfo(DeviceInfo device, List<Event> events) {
        this.device = device;
        this.events = events;
    }

    public DeviceInfo getDevice() {
        return device;
    }

    public List<Event> getEvents() {
        return events;
    }
}
