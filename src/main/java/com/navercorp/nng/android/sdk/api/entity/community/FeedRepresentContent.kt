/*
 * Makes the two nullable strings Parcelable by hand. writeToParcel writes type and then value, and
 * createFromParcel reads them back in that same order, so the two methods must stay in step.
 */
package com.navercorp.nng.android.sdk.api.entity.community

import android.os.Parcel
import android.os.Parcelable

/**
 * The content a feed is shown with in a list: its kind and the image or text shown.
 */
data class FeedRepresentContent(
    val type: String?,
    val value: String?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FeedRepresentContent> {
        override fun createFromParcel(parcel: Parcel): FeedRepresentContent {
            // The argument order matches the write order; swapping either side would swap type and
            // value.
            return FeedRepresentContent(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<FeedRepresentContent?> {
            return arrayOfNulls(size)
        }
    }
}
