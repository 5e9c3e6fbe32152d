/*
 * Holds a lounge's logo URL and two names, and moves them through an Android Parcel as three
 * strings.
 */
package com.navercorp.nng.android.sdk.api.entity.community

import android.os.Parcel
import android.os.Parcelable

data class Lounge (
    val logoImageSquareUrl: String?,
    val loungeEnglishName: String?,
    val loungeName: String?,
) : Parcelable {
    /**
     * Reads the three strings in the order writeToParcel writes them; because all three are
     * strings, a swapped order would not fail but would silently swap the values.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(logoImageSquareUrl)
        parcel.writeString(loungeEnglishName)
        parcel.writeString(loungeName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Lounge> {
        override fun createFromParcel(parcel: Parcel): Lounge {
            return Lounge(parcel)
        }

        override fun newArray(size: Int): Array<Lounge?> {
            return arrayOfNulls(size)
        }
    }
}
