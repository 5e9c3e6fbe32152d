/*
 * Bundles a feed's lounge, content, user and board objects with a private-block flag into one
 * Parcelable, writing each nested object in its own parcel form in turn.
 */
package com.navercorp.nng.android.sdk.api.entity.community

import android.os.Parcel
import android.os.Parcelable

data class SimpleFeed(
    val lounge: SimpleLounge?,
    val feed: SimpleFeedContent?,
    val user: SimpleUser?,
    val board: SimpleBoardInfo?,
    val privateUserBlock: Boolean,
) : Parcelable {

    /**
     * Writes each nested object with writeParcelable, which also records null, so any of the four
     * may be absent; the flag goes last as one byte.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(lounge, flags)
        parcel.writeParcelable(feed, flags)
        parcel.writeParcelable(user, flags)
        parcel.writeParcelable(board, flags)
        parcel.writeByte(if (privateUserBlock) 1.toByte() else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SimpleFeed> {
        override fun createFromParcel(parcel: Parcel): SimpleFeed {
            // Reads the values in write order, passing each class's loader so the nested objects
            // can be rebuilt; a nonzero final byte becomes true.
            return SimpleFeed(
                parcel.readParcelable(SimpleLounge::class.java.classLoader),
                parcel.readParcelable(SimpleFeedContent::class.java.classLoader),
                parcel.readParcelable(SimpleUser::class.java.classLoader),
                parcel.readParcelable(SimpleBoardInfo::class.java.classLoader),
                parcel.readByte() != 0.toByte(),
            )
        }

        override fun newArray(size: Int): Array<SimpleFeed?> {
            return arrayOfNulls(size)
        }
    }
}
