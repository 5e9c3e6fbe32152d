/*
 * Gson model of the update config JSON. It holds the base SDK it targets, the patch resource
 * version, and a list of downloadable sources.
 */
package com.wellevia.global.core.update;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class ResConfigBean {

    @Expose
    @SerializedName("baseSdk")
    private String baseSdk;

    @Expose
    @SerializedName("resVersion")
    private String resVersion;

    @Expose
    @SerializedName("sources")
    private List<Source> sources;

    public String getBaseSdk() {
        return baseSdk;
    }

    public String getResVersion() {
        return resVersion;
    }

    public List<Source> getSources() {
        return sources;
    }


    @Override
    public String toString() {
        return "ResConfigBean{" +
                "baseSdk='" + baseSdk + '\'' +
                ", resVersion='" + resVersion + '\'' +
                ", sources=" + sources +
                '}';
    }

    /**
     * One downloadable archive of the config. Its md5 is compared as an exact string with the
     * digest computed from the downloaded zip.
     */
    public static class Source {

        @Expose
        @SerializedName("url")
        public String url;

        @Expose
        @SerializedName("md5")
        public String md5;
    }
}
