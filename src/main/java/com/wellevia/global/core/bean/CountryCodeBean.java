/*
 * Holds a list of country codes with area names that Gson can parse and that can also cross
 * Android component boundaries as a Parcelable. The outer class flattens the list with writeList,
 * and each CountryCode writes its two strings in a fixed order that its private Parcel constructor
 * reads back in the same order. The public no-arg constructors serve Gson and manual building,
 * while the private Parcel constructors are reached through the CREATOR fields.
 */
package com.wellevia.global.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CountryCodeBean implements Parcelable {
    @SerializedName("codes")
    @Expose
    private List<CountryCode> codes;

    public List<CountryCode> getCodes() {
        return codes;
    }

    public void setCodes(List<CountryCode> countryCode) {
        this.codes = countryCode;
    }

    @Override
    public String toString() {
        return "CountryCodeBean{" +
                "codes=" + codes +
                '}';
    }

    /**
     * Static nested class, so it needs no enclosing CountryCodeBean instance.
     */
    public static class CountryCode implements Parcelable{
        /**
         * These fields have no SerializedName, so Gson matches JSON keys to the exact field names;
         * renaming a field breaks parsing of that key.
         */
        private String countryCode;
        private String areaName;

        public String getAreaName() {
            return areaName;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }

        public void setCountryCode(String countryCode) {
            this.countryCode = countryCode;
        }

        @Override
        public String toString() {
            return "CountryCode{" +
                    "countryCode='" + countryCode + '\'' +
                    ", areaName='" + areaName + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            // 0 means the parcel content holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // Write order must match the reads in CountryCode(Parcel): countryCode first, then
            // areaName; swapping either side swaps the two values after unparceling.
            parcel.writeString(this.countryCode);
            parcel.writeString(this.areaName);
        }

        /**
         * This CREATOR is public and static, so the parcel framework can find it for this class.
         */
        public static final Creator<CountryCode> CREATOR = new Creator<CountryCode>() {
            @Override
            public CountryCode createFromParcel(Parcel parcel) {
                return new CountryCode(parcel);
            }

            @Override
            public CountryCode[] newArray(int i) {
                return new CountryCode[i];
            }
        };

        public CountryCode() {
        }

        private CountryCode(Parcel parcel) {
            this.countryCode = parcel.readString();
            this.areaName = parcel.readString();
        }

    }

    public static final Creator<CountryCodeBean> CREATOR = new Creator<CountryCodeBean>() {
        @Override
        public CountryCodeBean createFromParcel(Parcel parcel) {
            return new CountryCodeBean(parcel);
        }

        @Override
        public CountryCodeBean[] newArray(int i) {
            return new CountryCodeBean[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeList stores the list length and then each element with its class name, and
        // CountryCode elements are written through their own writeToParcel.
        parcel.writeList(this.codes);

    }

    public CountryCodeBean() {
    }

    private CountryCodeBean(Parcel parcel) {
        // A fresh list is needed because readList adds into an existing list; the CountryCode
        // class loader lets the stored class names resolve when reading.
        this.codes = new ArrayList<>();
        parcel.readList(this.codes, CountryCode.class.getClassLoader());
    }
}
