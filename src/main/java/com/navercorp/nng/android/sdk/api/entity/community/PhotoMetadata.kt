/*
 * Records an image's URL, pixel width and height, and size, defaulting to null or zero, and copies
 * them through a Parcel.
 */
package com.navercorp.nng.android.sdk.api.entity.community

import android.os.Parcel
import android.os.Parcelable

data class PhotoMetadata(
    val imageUrl: String? = null,
    val imageWidth: Int = 0,
    val imageHeight: Int = 0,
    val imageSize: Long = 0,
) : Parcelable {

    /**
     * The field order here must match createFromParcel: a string, two ints, then a long.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(imageUrl)
        parcel.writeInt(imageWidth)
        parcel.writeInt(imageHeight)
        parcel.writeLong(imageSize)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PhotoMetadata> {
        override fun createFromParcel(parcel: Parcel): PhotoMetadata {
            // Width is read before height, in the same order they are written, so the two ints are
            // not swapped.
            return PhotoMetadata(
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<PhotoMetadata?> {
            return arrayOfNulls(size)
        }
    }
}
