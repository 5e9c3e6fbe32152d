/*
 * Gson model describing an optional ad video: an integer flag for whether an ad exists, the video
 * URL, a title, a jump URL and an MD5 of the video. Setters mirror each getter, so the same object
 * can be built by hand as well as parsed.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * <p> Description： 广告视频信息
 */
public class AdvertisementVideoBean {
    /**
     * Flag is an int rather than a boolean, and an absent field leaves it at 0.
     */
    @SerializedName("hasAd")
    @Expose
    private int hasAd;
    @SerializedName("videoUrl")
    @Expose
    private String videoUrl;
    @SerializedName("adTitle")
    @Expose
    private String adTitle;
    @SerializedName("adJumpUrl")
    @Expose
    private String adJumpUrl;
    /**
     * MD5 string as sent by the server, kept as text; any check of a downloaded file against it
     * happens outside this class.
     */
    @SerializedName("videoMd5")
    @Expose
    private String videoMd5;

    public String getAdJumpUrl() {
        return adJumpUrl;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public int getHasAd() {
        return hasAd;
    }

    public String getVideoMd5() {
        return videoMd5;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setAdJumpUrl(String adJumpUrl) {
        this.adJumpUrl = adJumpUrl;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public void setHasAd(int hasAd) {
        this.hasAd = hasAd;
    }

    public void setVideoMd5(String videoMd5) {
        this.videoMd5 = videoMd5;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    @Override
    public String toString() {
        return "AdvertisementVideoBean{" +
                "hasAd=" + hasAd +
                ", videoUrl='" + videoUrl + '\'' +
                ", adTitle='" + adTitle + '\'' +
                ", adJumpUrl='" + adJumpUrl + '\'' +
                ", videoMd5='" + videoMd5 + '\'' +
                '}';
    }
}
