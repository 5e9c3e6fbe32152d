/*
 * Three Int counters parsed by Gson, which as a data class compare by value and can travel in a
 * Parcel. The Parcel constructor reads buffCount, nerfCount and vote in the same order
 * writeToParcel writes them. If one side is reordered, values swap silently.
 */
package com.navercorp.nng.android.sdk.api.entity.community

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BuffCount(
    @Expose @SerializedName("buffCount") val buffCount: Int,
    @Expose @SerializedName("nerfCount") val nerfCount: Int,
    @Expose @SerializedName("vote") val vote: Int,
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(buffCount)
        parcel.writeInt(nerfCount)
        parcel.writeInt(vote)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this companion by the name CREATOR to rebuild instances. newArray returns
     * an array filled with nulls.
     */
    companion object CREATOR : Parcelable.Creator<BuffCount> {
        override fun createFromParcel(parcel: Parcel): BuffCount {
            return BuffCount(parcel)
        }

        override fun newArray(size: Int): Array<BuffCount?> {
            return arrayOfNulls(size)
        }
    }

}
