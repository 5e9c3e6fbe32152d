/*
 * Carries a summary of one lounge as a Parcelable value. The fields are its ids, name, two image
 * URLs, game id, genre, a shift number, a last date-time string and three flags for joining,
 * notification consent and official status. Instances are compared, hashed and printed by all
 * twelve fields, private ones included. writeToParcel and CREATOR.createFromParcel are a matched
 * pair that visit the fields in the same order, and each Boolean is encoded as a single byte.
 */
package com.navercorp.nng.android.sdk.api.entity.community

import android.os.Parcel
import android.os.Parcelable

class SimpleLounge(
    private val originalLoungeId: String?,
    private val loungeId: String?,
    val loungeName: String?,
    private val loungeImageUrl: String?,
    private val logoImageSquareUrl: String?,
    private val gameId: String?,
    private var join: Boolean,
    private val genre: String?,
    private val shift: Int,
    private var notiAgree: Boolean,
    private val officialLounge: Boolean,
    private val lastDateTime: String?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Every field takes part, including the join and notiAgree flags. Two lounges with the same
     * ids but different flags are therefore not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SimpleLounge) return false
        return originalLoungeId == other.originalLoungeId &&
            loungeId == other.loungeId &&
            loungeName == other.loungeName &&
            loungeImageUrl == other.loungeImageUrl &&
            logoImageSquareUrl == other.logoImageSquareUrl &&
            gameId == other.gameId &&
            join == other.join &&
            genre == other.genre &&
            shift == other.shift &&
            notiAgree == other.notiAgree &&
            officialLounge == other.officialLounge &&
            lastDateTime == other.lastDateTime
    }

    /**
     * Booleans contribute 1 or 0 and null strings contribute 0. For genre and lastDateTime,
     * hashCode() resolves to Kotlin's null-safe Any?.hashCode(), which also gives 0 for null.
     * Because 31 is odd, flipping only join changes the final hash by 31^5 (wrapped to Int), which
     * is never zero.
     */
    override fun hashCode(): Int {
        var result = originalLoungeId?.hashCode() ?: 0
        result = 31 * result + (loungeId?.hashCode() ?: 0)
        result = 31 * result + (loungeName?.hashCode() ?: 0)
        result = 31 * result + (loungeImageUrl?.hashCode() ?: 0)
        result = 31 * result + (logoImageSquareUrl?.hashCode() ?: 0)
        result = 31 * result + (gameId?.hashCode() ?: 0)
        result = 31 * result + (if (join) 1 else 0)
        result = 31 * result + genre.hashCode()
        result = 31 * result + shift
        result = 31 * result + (if (notiAgree) 1 else 0)
        result = 31 * result + (if (officialLounge) 1 else 0)
        result = 31 * result + lastDateTime.hashCode()
        return result
    }

    override fun toString(): String {
        return "SimpleLounge(" +
            "originalLoungeId=$originalLoungeId, " +
            "loungeId=$loungeId, " +
            "loungeName=$loungeName, " +
            "loungeImageUrl=$loungeImageUrl, " +
            "logoImageSquareUrl=$logoImageSquareUrl, " +
            "gameId=$gameId, " +
            "join=$join, " +
            "genre=$genre, " +
            "shift=$shift, " +
            "notiAgree=$notiAgree, " +
            "officialLounge=$officialLounge, " +
            "lastDateTime=$lastDateTime" +
            ")"
    }

    /**
     * This sequence is the wire layout that createFromParcel expects. The three Booleans go out as
     * byte 1 or 0 through writeByte, since the code writes no Boolean directly.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(originalLoungeId)
        parcel.writeString(loungeId)
        parcel.writeString(loungeName)
        parcel.writeString(loungeImageUrl)
        parcel.writeString(logoImageSquareUrl)
        parcel.writeString(gameId)
        parcel.writeByte(if (join) 1 else 0)
        parcel.writeString(genre)
        parcel.writeInt(shift)
        parcel.writeByte(if (notiAgree) 1 else 0)
        parcel.writeByte(if (officialLounge) 1 else 0)
        parcel.writeString(lastDateTime)
    }

    companion object CREATOR : Parcelable.Creator<SimpleLounge> {
        /**
         * Reads must follow writeToParcel's order exactly. The values are then passed by name, so
         * the constructor's parameter order is independent of the wire order.
         */
        override fun createFromParcel(parcel: Parcel): SimpleLounge {
            val originalLoungeId = parcel.readString()
            val loungeId = parcel.readString()
            val loungeName = parcel.readString()
            val loungeImageUrl = parcel.readString()
            val logoImageSquareUrl = parcel.readString()
            val gameId = parcel.readString()
            // Any nonzero byte reads as true, and only 0 maps to false. The same rule decodes
            // notiAgree and officialLounge below.
            val join = parcel.readByte() != 0.toByte()
            val genre = parcel.readString()
            val shift = parcel.readInt()
            val notiAgree = parcel.readByte() != 0.toByte()
            val officialLounge = parcel.readByte() != 0.toByte()
            val lastDateTime = parcel.readString()
            return SimpleLounge(
                originalLoungeId = originalLoungeId,
                loungeId = loungeId,
                loungeName = loungeName,
                loungeImageUrl = loungeImageUrl,
                logoImageSquareUrl = logoImageSquareUrl,
                gameId = gameId,
                join = join,
                genre = genre,
                shift = shift,
                notiAgree = notiAgree,
                officialLounge = officialLounge,
                lastDateTime = lastDateTime
            )
        }

        override fun newArray(size: Int): Array<SimpleLounge?> {
            return arrayOfNulls(size)
        }
    }
}
