/*
 * Describes one image with optional metadata, name, URL and type, and decides from the URL's
 * scheme whether the image still needs uploading. It also writes itself to a Parcel and is read
 * back from one.
 */
package com.navercorp.nng.android.sdk.api.entity.community

import nng.sdk.core.base.network.http.UrlScheme
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

import java.util.Locale

class PhotoContent(
    var metadata: PhotoMetadata?,
    var imageName: String?,
    var imageUrl: String?,
    var imageType: String?
) : Content() {
    /**
     * Reads metadata first, then name, URL and type, which is the same order writeToParcel uses.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(PhotoMetadata::class.java.classLoader),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    /**
     * Returns false when the URL is null, has no scheme, or uses http or https, and true
     * otherwise; for example, a content or file URI gives true, while an https address gives
     * false.
     */
    fun needUpload(): Boolean {
        val uri = Uri.parse(imageUrl ?: return false)
        // Lowercases the scheme so that a value written as HTTPS still matches the comparison
        // below.
        val scheme = uri.scheme?.lowercase(Locale.getDefault()) ?: return false

        if (scheme == UrlScheme.HTTP.name.lowercase() || scheme == UrlScheme.HTTPS.name.lowercase()) {
            return false
        }

        return true
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(metadata, flags)
        parcel.writeString(imageName)
        parcel.writeString(imageUrl)
        parcel.writeString(imageType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PhotoContent> {
        override fun createFromParcel(parcel: Parcel): PhotoContent {
            return PhotoContent(parcel)
        }

        override fun newArray(size: Int): Array<PhotoContent?> {
            return arrayOfNulls(size)
        }
    }
}
