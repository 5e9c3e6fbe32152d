/*
 * Four Int comment counters parsed by Gson, with data-class value equality and Parcel support.
 * totalCount is stored as received and is never derived from the other three.
 */
package com.navercorp.nng.android.sdk.api.entity.community

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CommentCount(
    @Expose @SerializedName("commentCount") val commentCount: Int,
    @Expose @SerializedName("exposeCount") val exposeCount: Int,
    @Expose @SerializedName("replyCount") val replyCount: Int,
    @Expose @SerializedName("totalCount") val totalCount: Int,
) : Parcelable{

    /**
     * Reads commentCount, exposeCount, replyCount and totalCount in exactly the order
     * writeToParcel writes them. No marker or length is written, so adding a field means changing
     * both sides together.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(commentCount)
        parcel.writeInt(exposeCount)
        parcel.writeInt(replyCount)
        parcel.writeInt(totalCount)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CommentCount> {
        override fun createFromParcel(parcel: Parcel): CommentCount {
            return CommentCount(parcel)
        }

        override fun newArray(size: Int): Array<CommentCount?> {
            return arrayOfNulls(size)
        }
    }

}
