/*
 * Represents a community user and passes it between Android components as a Parcelable. It holds
 * an id hash, nickname, profile image, a join status, an optional restriction status and a list of
 * penalties. The nested PenaltyInfo is itself Parcelable, so the outer writeToParcel can emit the
 * list with writeTypedList and the outer CREATOR can rebuild it through PenaltyInfo.CREATOR. Every
 * constructor parameter defaults to null, so an instance can be created with no arguments.
 * joinStatus is the only property declared var.
 */
package com.navercorp.nng.android.sdk.api.entity.community

import android.os.Parcel
import android.os.Parcelable

class SimpleUser(
    private val userIdHash: String? = null,
    val nickname: String? = null,
    private val profileImageUrl: String? = null,
    var joinStatus: String? = null,
    val restrictStatus: RestrictStatus? = null,
    private val penalties: List<PenaltyInfo>? = null

) : Parcelable {
    /**
     * Returns true only when restrictStatus is present and its restrict value equals true. A null
     * status, or any other restrict value, yields false.
     */
    fun isRestricted(): Boolean {
        return restrictStatus?.restrict == true
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * penalties is compared with List equality, element by element through PenaltyInfo.equals.
     * Element order therefore matters, and a null list is not equal to an empty one.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SimpleUser) return false
        return userIdHash == other.userIdHash &&
            nickname == other.nickname &&
            profileImageUrl == other.profileImageUrl &&
            joinStatus == other.joinStatus &&
            restrictStatus == other.restrictStatus &&
            penalties == other.penalties
    }

    override fun hashCode(): Int {
        var result = userIdHash?.hashCode() ?: 0
        result = 31 * result + (nickname?.hashCode() ?: 0)
        result = 31 * result + (profileImageUrl?.hashCode() ?: 0)
        result = 31 * result + (joinStatus?.hashCode() ?: 0)
        result = 31 * result + (restrictStatus?.hashCode() ?: 0)
        result = 31 * result + (penalties?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SimpleUser(" +
            "userIdHash=$userIdHash, " +
            "nickname=$nickname, " +
            "profileImageUrl=$profileImageUrl, " +
            "joinStatus=$joinStatus, " +
            "restrictStatus=$restrictStatus, " +
            "penalties=$penalties" +
            ")"
    }

    /**
     * The order of these writes is the order in which createFromParcel reads.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userIdHash)
        parcel.writeString(nickname)
        parcel.writeString(profileImageUrl)
        parcel.writeString(joinStatus)
        parcel.writeParcelable(restrictStatus, flags)
        // writeTypedList records the list size before the elements, or a null marker for a null
        // list. This lets createTypedArrayList return null for null and an ArrayList otherwise.
        parcel.writeTypedList(penalties)
    }

    /**
     * Describes one penalty: its scope and name, a flag for targeting all lounges, and a list of
     * target lounge ids. Equality, hashing and parceling all cover all four fields.
     */
    class PenaltyInfo(
        private val penaltyScope: String?,
        private val penaltyName: String?,
        private val allLoungeTarget: Boolean,
        private val targetLoungeIds: List<String>?
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PenaltyInfo) return false
            return penaltyScope == other.penaltyScope &&
                penaltyName == other.penaltyName &&
                allLoungeTarget == other.allLoungeTarget &&
                targetLoungeIds == other.targetLoungeIds
        }

        override fun hashCode(): Int {
            var result = penaltyScope?.hashCode() ?: 0
            result = 31 * result + (penaltyName?.hashCode() ?: 0)
            // Example: with both strings null, allLoungeTarget true and targetLoungeIds null, the
            // running result goes 0, 0, 1, then 31.
            result = 31 * result + (if (allLoungeTarget) 1 else 0)
            result = 31 * result + (targetLoungeIds?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "PenaltyInfo(" +
                "penaltyScope=$penaltyScope, " +
                "penaltyName=$penaltyName, " +
                "allLoungeTarget=$allLoungeTarget, " +
                "targetLoungeIds=$targetLoungeIds" +
                ")"
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(penaltyScope)
            parcel.writeString(penaltyName)
            parcel.writeByte(if (allLoungeTarget) 1 else 0)
            // A null list is written as a null marker, which createStringArrayList turns back into
            // null.
            parcel.writeStringList(targetLoungeIds)
        }

        companion object CREATOR : Parcelable.Creator<PenaltyInfo> {
            override fun createFromParcel(parcel: Parcel): PenaltyInfo {
                val penaltyScope = parcel.readString()
                val penaltyName = parcel.readString()
                // Any nonzero byte is read as true, which matches the 1 or 0 written above.
                val allLoungeTarget = parcel.readByte() != 0.toByte()
                val targetLoungeIds = parcel.createStringArrayList()
                return PenaltyInfo(
                    penaltyScope = penaltyScope,
                    penaltyName = penaltyName,
                    allLoungeTarget = allLoungeTarget,
                    targetLoungeIds = targetLoungeIds
                )
            }

            override fun newArray(size: Int): Array<PenaltyInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<SimpleUser> {
        override fun createFromParcel(parcel: Parcel): SimpleUser {
            val userIdHash = parcel.readString()
            val nickname = parcel.readString()
            val profileImageUrl = parcel.readString()
            val joinStatus = parcel.readString()
            val restrictStatus = parcel.readParcelable<RestrictStatus>(RestrictStatus::class.java.classLoader)
            // PenaltyInfo.CREATOR builds each element. This read must stay after restrictStatus to
            // mirror the write order.
            val penalties = parcel.createTypedArrayList(PenaltyInfo.CREATOR)
            return SimpleUser(
                userIdHash = userIdHash,
                nickname = nickname,
                profileImageUrl = profileImageUrl,
                joinStatus = joinStatus,
                restrictStatus = restrictStatus,
                penalties = penalties
            )
        }

        override fun newArray(size: Int): Array<SimpleUser?> {
            return arrayOfNulls(size)
        }
    }
}
