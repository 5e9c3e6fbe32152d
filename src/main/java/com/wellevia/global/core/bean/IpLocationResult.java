/*
 * Six string fields filled by Gson from keys of the same name and read through getters only;
 * nothing here parses or checks them.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Location the server derives from the client's IP address; any field may be null when the
 * server could not resolve it.
 */
public class IpLocationResult {
    @SerializedName("ip")
    @Expose
    private String ip;
    @SerializedName("country")
    @Expose
    private String country;
    /**
     * countryAbbr and countryCode come from separate keys, and nothing here links them. A caller
     * should pick the one its use needs and check it for null.
     */
    @SerializedName("countryAbbr")
    @Expose
    private String countryAbbr;
    @SerializedName("countryCode")
    @Expose
    private String countryCode;
    @SerializedName("province")
    @Expose
    private String province;
    @SerializedName("city")
    @Expose
    private String city;

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryAbbr() {
        return countryAbbr;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getIp() {
        return ip;
    }

    public String getProvince() {
        return province;
    }
}
