/*
 * Read-only Gson model of one announcement, with a toString for logging. Missing numeric fields
 * parse as 0.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One announcement of an AnnounceList. startTime and endTime are the show window in seconds since
 * the epoch; showtimeType is the announcement type it was requested for.
 */
public class AnnounceBean {
    @SerializedName("showtimeType")
    @Expose
    private int showtimeType;

    @SerializedName("startTime")
    @Expose
    private long startTime;

    /**
     * long rather than int, because an int tops out at 2^31 − 1 and would overflow for large
     * second counts.
     */
    @SerializedName("endTime")
    @Expose
    private long endTime;

    public long getEndTime() {
        return endTime;
    }

    public int getShowtimeType() {
        return showtimeType;
    }

    public long getStartTime() {
        return startTime;
    }

    @Override
    public String toString() {
        // Example output: AnnounceBean{showtimeType=2, startTime=100, endTime=200}, a show window
        // of 100 seconds.
        return "AnnounceBean{" +
                "showtimeType=" + showtimeType +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                '}';
    }
}
