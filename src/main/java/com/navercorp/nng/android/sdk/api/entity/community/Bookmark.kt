/*
 * A bookmark flag and an optional date string that Gson parses and that can travel in an Android
 * Parcel. writeToParcel and the Parcel constructor must use the same order: the flag as one byte,
 * then the date.
 */
package com.navercorp.nng.android.sdk.api.entity.community

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Bookmark(
    @Expose @SerializedName("bookmarked") val bookmarked: Boolean,
    @Expose @SerializedName("bookmarkedDate") val bookmarkedDate: String?,
) : Parcelable {
    /**
     * Any nonzero byte reads back as true. writeToParcel itself only writes 1 or 0.
     */
    constructor(parcel: Parcel) : this(
        parcel.readByte() != 0.toByte(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (bookmarked) 1 else 0)
        parcel.writeString(bookmarkedDate)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Bookmark> {
        override fun createFromParcel(parcel: Parcel): Bookmark {
            return Bookmark(parcel)
        }

        override fun newArray(size: Int): Array<Bookmark?> {
            return arrayOfNulls(size)
        }
    }

}
