/*
 * Tracks whether a restriction applies along with its raw release date, formats that date for
 * display, and carries both values through a Parcel.
 */
package com.navercorp.nng.android.sdk.api.entity.community

import nng.sdk.core.base.common.util.DateFormatter
import android.os.Parcel
import android.os.Parcelable

import java.text.SimpleDateFormat
import java.util.Locale

data class RestrictStatus(
    val restrict: Boolean,
    private val releaseDate: String?,
) : Parcelable {

    /**
     * Parses the stored text with the pattern yyyy-MM-dd'T'HH:mm:ss, formats the result as
     * yyyy-MM-dd through DateFormatter, and appends a fixed Korean suffix; it returns null when no
     * date is set, and parse throws ParseException on text that does not fit the pattern.
     */
    fun formatReleaseDate(): String? {
        return releaseDate?.let {
            val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).parse(it)
            val formattedDate = DateFormatter.format(format, "yyyy-MM-dd", false)
            "$formattedDate 해제 예정"
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Stores the boolean as one byte, 1 for true and 0 for false; createFromParcel treats any
        // nonzero byte as true.
        parcel.writeByte(if (restrict) 1 else 0)
        parcel.writeString(releaseDate)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<RestrictStatus> {
        override fun createFromParcel(parcel: Parcel): RestrictStatus {
            return RestrictStatus(
                parcel.readByte() != 0.toByte(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<RestrictStatus?> {
            return arrayOfNulls(size)
        }
    }
}
