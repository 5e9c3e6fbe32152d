/*
 * Pairs a board's numeric id with its optional name, and writes both to a Parcel, the int first
 * and then the string.
 */
package com.navercorp.nng.android.sdk.api.entity.community

import android.os.Parcel
import android.os.Parcelable

data class SimpleBoardInfo(
    val boardId: Int,
    val boardName: String?,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(boardId)
        parcel.writeString(boardName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SimpleBoardInfo> {
        override fun createFromParcel(parcel: Parcel): SimpleBoardInfo {
            // Reads the int and then the string, mirroring writeToParcel; reading them in another
            // order would break the read.
            return SimpleBoardInfo(
                parcel.readInt(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<SimpleBoardInfo?> {
            return arrayOfNulls(size)
        }
    }
}
