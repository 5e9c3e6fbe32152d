/*
 * Holds a share code record: the code string, an image url, an expiry value and two device counts.
 * Gson reads it from JSON, and it can also travel in a Parcel. writeToParcel, the Parcel
 * constructor and readFromParcel all handle the five fields in the same order: two strings, then
 * three longs. The constructor builds a new object, while readFromParcel refills an existing one.
 */
package com.wellevia.global.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShareCode implements Parcelable {
    @Expose
    @SerializedName("shareCode")
    private String shareCode;
    @Expose
    @SerializedName("imageUrl")
    private String imageUrl;
    /**
     * Stored as the long taken from JSON. Nothing in this class compares it with the clock.
     */
    @Expose
    @SerializedName("expireTime")
    private long expireTime;
    @Expose
    @SerializedName("deviceCountMax")
    private long deviceCountMax;
    /**
     * No check keeps this value at or below deviceCountMax. Both counts are taken as given.
     */
    @Expose
    @SerializedName("deviceCountUsed")
    private long deviceCountUsed;

    public long getDeviceCountMax() {
        return deviceCountMax;
    }

    public long getDeviceCountUsed() {
        return deviceCountUsed;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getShareCode() {
        return shareCode;
    }

    /**
     * Overwrites all five fields in place, starting at the Parcel's current position. The data
     * there must have been written by writeToParcel in the same order. CREATOR does not call this
     * method.
     */
    public void readFromParcel(Parcel source) {
        shareCode = source.readString();
        imageUrl = source.readString();
        expireTime = source.readLong();
        deviceCountMax = source.readLong();
        deviceCountUsed = source.readLong();
    }

    public void setDeviceCountMax(long deviceCountMax) {
        this.deviceCountMax = deviceCountMax;
    }

    public void setDeviceCountUsed(long deviceCountUsed) {
        this.deviceCountUsed = deviceCountUsed;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setShareCode(String shareCode) {
        this.shareCode = shareCode;
    }

    /**
     * The label reads GenerateShareCode rather than the class name, and even the long values are
     * quoted, for example expireTime='0'.
     */
    @Override
    public String toString() {
        return "GenerateShareCode{" +
                "shareCode='" + shareCode + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", expireTime='" + expireTime + '\'' +
                ", deviceCountMax='" + deviceCountMax + '\'' +
                ", deviceCountUsed='" + deviceCountUsed + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order and types must match both the Parcel constructor and readFromParcel. Changing one
     * without the others makes later reads land on the wrong data.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(shareCode);
        dest.writeString(imageUrl);
        dest.writeLong(expireTime);
        dest.writeLong(deviceCountMax);
        dest.writeLong(deviceCountUsed);
    }

    /**
     * Gson uses this constructor when deserializing, and callers can use it to fill an instance
     * through setters.
     */
    public ShareCode() {
    }

    protected ShareCode(Parcel in) {
        shareCode = in.readString();
        imageUrl = in.readString();
        expireTime = in.readLong();
        deviceCountMax = in.readLong();
        deviceCountUsed = in.readLong();
    }


    /**
     * Android reads this field by name to rebuild ShareCode objects. createFromParcel builds a
     * fresh instance through the protected constructor rather than through readFromParcel.
     */
    public static final Creator<ShareCode> CREATOR = new Creator<ShareCode>() {
        @Override
        public ShareCode createFromParcel(Parcel source) {
            return new ShareCode(source);
        }

        @Override
        public ShareCode[] newArray(int size) {
            return new ShareCode[size];
        }
    };
}
