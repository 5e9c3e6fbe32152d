/*
 * Builds the common device fields sent with Apj server requests. The constructor fills every field
 * from the application context, GlobalDeviceUtil and android.os.Build, and Gson writes them under
 * the @SerializedName keys. The setters let a caller replace the brand, model, OS version and the
 * two identifier values after construction.
 */
package com.wellevia.global.core.bean.apj;

import android.content.Context;
import android.os.Build;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.wellevia.global.base.AppContextHolder;
import com.wellevia.global.core.utils.GlobalDeviceUtil;

/**
 * @des Apj server request base params class
 */
public class ApjBaseRequestParam {
    private static final String DEVICE_TYPE_MOBILE = "1";  // mobile
    private static final String OS_TYPE_ANDROID = "2";

    /**
     * The field udid is written under the key deviceUpid and ndid under deviceUdid, so renaming a
     * field leaves its JSON key unchanged.
     */
    @SerializedName("deviceUpid")
    @Expose
    String udid;

    @SerializedName("deviceUdid")
    @Expose
    String ndid;

    @SerializedName("deviceBrand")
    @Expose
    String deviceBrand;

    @SerializedName("deviceModel")
    @Expose
    String deviceModel;

    @SerializedName("deviceOsVersion")
    @Expose
    String deviceOsVersion;

    @SerializedName("deviceOs")
    @Expose
    String deviceOs;

    @SerializedName("deviceType")
    @Expose
    String deviceType;

    /**
     * AppContextHolder must already hold a context before any instance is created, because both
     * identifier lookups are given that context.
     */
    public ApjBaseRequestParam() {
        Context context = AppContextHolder.getContext();
        udid = GlobalDeviceUtil.getDfgaUdid(context);
        ndid = GlobalDeviceUtil.getDeviceId(context);
        deviceBrand = Build.BRAND;
        deviceModel = Build.MODEL;
        deviceOsVersion = Build.VERSION.RELEASE;
        // deviceOs and deviceType have no setters, so every instance sends the constants "2" and
        // "1" for them.
        deviceOs = OS_TYPE_ANDROID;
        deviceType = DEVICE_TYPE_MOBILE;
    }

    public void setDeviceBrand(String deviceBrand) {
        this.deviceBrand = deviceBrand;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceOsVersion(String deviceOsVersion) {
        this.deviceOsVersion = deviceOsVersion;
    }

    public void setNdid(String ndid) {
        this.ndid = ndid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }
}
