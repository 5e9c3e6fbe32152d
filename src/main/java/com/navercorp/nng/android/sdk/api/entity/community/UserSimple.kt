/*
 * Holds a user's level, nickname, official logo, profile image URL, id hash and role code as an
 * immutable data class that can be parceled. equals, hashCode, toString and copy are generated
 * from these six properties.
 */
package com.navercorp.nng.android.sdk.api.entity.community

import android.os.Parcel
import android.os.Parcelable

data class UserSimple(
    val level: Int,
    val nickname: String?,
    val officialLogo: String?,
    val profileImageUrl: String?,
    val userIdHash: String?,
    val userRoleCode: String?
) : Parcelable {
    /**
     * Reads the six values by position, in the same order writeToParcel writes them, so the two
     * must change together. CREATOR.createFromParcel delegates to this constructor.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(level)
        parcel.writeString(nickname)
        parcel.writeString(officialLogo)
        parcel.writeString(profileImageUrl)
        parcel.writeString(userIdHash)
        parcel.writeString(userRoleCode)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserSimple> {
        override fun createFromParcel(parcel: Parcel): UserSimple {
            return UserSimple(parcel)
        }

        override fun newArray(size: Int): Array<UserSimple?> {
            return arrayOfNulls(size)
        }
    }
}
