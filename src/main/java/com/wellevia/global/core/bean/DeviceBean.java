/*
 * Gson model of one device logged into an account, with an id, a name, a last login time, an OS
 * type and a self flag, plus a natural ordering for sorting a device list.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * <p>
 * 功能描述：多设备登陆
 */
public class DeviceBean implements Comparable<DeviceBean>{
    @SerializedName("ndid")
    @Expose
    private String ndid;

    @SerializedName("deviceName")
    @Expose
    private String deviceName;

    @SerializedName("lastLoginTime")
    @Expose
    private int lastLoginTime;

    @SerializedName("osType")
    @Expose
    private int osType;

    @SerializedName("isSelf")
    @Expose
    private int isSelf;

    public String getDeviceName() {
        return deviceName;
    }

    public int getIsSelf() {
        return isSelf;
    }

    public int getLastLoginTime() {
        return lastLoginTime;
    }

    public String getNdid() {
        return ndid;
    }

    public int getOsType() {
        return osType;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setIsSelf(int isSelf) {
        this.isSelf = isSelf;
    }

    public void setLastLoginTime(int lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public void setNdid(String ndid) {
        this.ndid = ndid;
    }

    public void setOsType(int osType) {
        this.osType = osType;
    }

    @Override
    public String toString() {
        return "DeviceBean{" +
                "ndid='" + ndid + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", lastLoginTime=" + lastLoginTime +
                ", osType='" + osType + '\'' +
                ", isSelf=" + isSelf +
                '}';
    }

    /**
     * Orders by descending isSelf and then by descending lastLoginTime. For example, isSelf 1
     * against 0 returns -1, placing this device first; with both isSelf at 0 and times 200 against
     * 100, it also returns -1. It compares ints directly instead of subtracting them, so large
     * values cannot overflow.
     */
    @Override
    public int compareTo(DeviceBean o) {
        int result = 0;
        if (getIsSelf() < o.getIsSelf()) result = 1;
        else if (getIsSelf() == o.getIsSelf()) result = 0;
        else result = -1;
        if (result != 0) return result;
        else {
            if (getLastLoginTime() < o.getLastLoginTime()) result = 1;
            else if (getLastLoginTime() == o.getLastLoginTime()) result = 0;
            else result = -1;
            return result;
        }
    }
}
