/*
 * Carries a label's id, name and style code, and flattens them to an Android Parcel and back.
 */
package com.navercorp.nng.android.sdk.api.entity.community

import android.os.Parcel
import android.os.Parcelable

data class Label (
    val labelCssCode: String?,
    val labelId: Int,
    val labelName: String?
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them (string, int, string); changing
     * either order would mix up the values.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(labelCssCode)
        parcel.writeInt(labelId)
        parcel.writeString(labelName)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android uses this creator to rebuild labels from a parcel and to size typed arrays.
     */
    companion object CREATOR : Parcelable.Creator<Label> {
        override fun createFromParcel(parcel: Parcel): Label {
            return Label(parcel)
        }

        override fun newArray(size: Int): Array<Label?> {
            return arrayOfNulls(size)
        }
    }
}
