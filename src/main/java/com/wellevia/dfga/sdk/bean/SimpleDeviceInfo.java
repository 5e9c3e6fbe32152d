/*
 * A base bean whose five string fields are mapped three ways: @SerializedName gives the short JSON
 * key, @DatabaseField the ORMLite column, and @Expose opts the field into Gson's exposed-only
 * serialization. The setters return this so that calls chain, as in new
 * SimpleDeviceInfo().setIp(ip).setNet(net).
 */
package com.wellevia.dfga.sdk.bean;

import com.wellevia.dfga.sdk.utils.IProguard;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

/**
 * The five device fields every upload carries: carrier, ip, network type, os type and SDK
 * version. {@link DeviceInfo} adds the rest; the fields are stored in its table and sent under
 * the same short names as in the device-info map.
 */
public class SimpleDeviceInfo implements IProguard {
    /**
     * Every field starts as the literal text "NULL", so an unset value is sent and stored as that
     * text rather than as JSON null or SQL NULL.
     */
    @Expose
    @SerializedName("dc")
    @DatabaseField(columnName = "device_carrier")
    protected String deviceCarrier = "NULL";

    @Expose
    @SerializedName("ip")
    @DatabaseField(columnName = "ip")
    protected String ip = "NULL";

    @Expose
    @SerializedName("net")
    @DatabaseField(columnName = "net")
    protected String net = "NULL";

    @Expose
    @SerializedName("os")
    @DatabaseField(columnName = "os_type")
    protected String osType = "NULL";

    @Expose
    @SerializedName("sdk")
    @DatabaseField(columnName = "sdk_version")
    protected String sdkVersion = "NULL";

    /**
     * The no-args constructor lets ORMLite and Gson create instances before they fill the fields.
     */
    public SimpleDeviceInfo() {
    }

    public String getDeviceCarrier() {
        return deviceCarrier;
    }

    /**
     * A null argument replaces the "NULL" default with a real null.
     */
    public SimpleDeviceInfo setDeviceCarrier(String deviceCarrier) {
        this.deviceCarrier = deviceCarrier;
        return this;
    }

    public String getIp() {
        return ip;
    }

    public SimpleDeviceInfo setIp(String ip) {
        this.ip = ip;
        return this;
    }

    public String getNet() {
        return net;
    }

    public SimpleDeviceInfo setNet(String net) {
        this.net = net;
        return this;
    }

    public String getOsType() {
        return osType;
    }

    public SimpleDeviceInfo setOsType(String osType) {
        this.osType = osType;
        return this;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public SimpleDeviceInfo setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
        return this;
    }
}
