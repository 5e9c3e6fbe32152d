/*
 * Gson wrapper for the announcements JSON array, exposing it as a list of AnnounceBean items.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * <p> Description： 公告信息
 */
public class AnnounceList {
    /**
     * Null when the key is missing from the JSON, so callers should check before iterating; an
     * empty array yields an empty list instead.
     */
    @SerializedName("announcements")
    @Expose
    private List<AnnounceBean> announcements;

    public List<AnnounceBean> getAnnouncements() {
        return announcements;
    }

    public void setAnnouncements(List<AnnounceBean> announcements) {
        this.announcements = announcements;
    }

    @Override
    public String toString() {
        return "AnnounceList{" +
                "announcements=" + announcements +
                '}';
    }
}
