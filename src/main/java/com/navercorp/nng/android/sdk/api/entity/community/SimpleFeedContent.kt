/*
 * Holds a summary of one feed entry and passes it between Android components as a Parcelable, with
 * equality based on all nine constructor fields. Gson fills it from JSON through the constructor
 * parameters. writeToParcel and CREATOR.createFromParcel must handle the fields in one fixed
 * order, because a Parcel stores values by position, not by name. equals, hashCode and toString
 * also cover the private fields, so two instances that differ only in readCount or a lounge id are
 * not equal.
 */
package com.navercorp.nng.android.sdk.api.entity.community

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * When Gson deserializes, feedId accepts either the "feedId" or the "tempFeedId" JSON key, and it
 * is serialized back under "feedId".
 */
class SimpleFeedContent(
    @SerializedName(value = "feedId", alternate = ["tempFeedId"])
    val feedId: Int,
    private val originalLoungeId: String?,
    private val loungeId: String?,
    val title: String?,
    val buff: Int,
    val commentCount: Int,
    private val readCount: Int,
    val createdDate: String?,
    val representContent: FeedRepresentContent?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SimpleFeedContent) return false
        // Kotlin's == is null-safe, so two null titles or dates count as equal. representContent
        // is compared through FeedRepresentContent's own equals.
        return feedId == other.feedId &&
            originalLoungeId == other.originalLoungeId &&
            loungeId == other.loungeId &&
            title == other.title &&
            buff == other.buff &&
            commentCount == other.commentCount &&
            readCount == other.readCount &&
            createdDate == other.createdDate &&
            representContent == other.representContent
    }

    override fun hashCode(): Int {
        // Uses the usual multiply-by-31 combination over the same fields equals checks, so equal
        // instances always hash alike. A null field contributes 0, and Int overflow simply wraps.
        var result = feedId
        result = 31 * result + (originalLoungeId?.hashCode() ?: 0)
        result = 31 * result + (loungeId?.hashCode() ?: 0)
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + buff
        result = 31 * result + commentCount
        result = 31 * result + readCount
        result = 31 * result + (createdDate?.hashCode() ?: 0)
        result = 31 * result + (representContent?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SimpleFeedContent(" +
            "feedId=$feedId, " +
            "originalLoungeId=$originalLoungeId, " +
            "loungeId=$loungeId, " +
            "title=$title, " +
            "buff=$buff, " +
            "commentCount=$commentCount, " +
            "readCount=$readCount, " +
            "createdDate=$createdDate, " +
            "representContent=$representContent" +
            ")"
    }

    /**
     * This order is the layout that createFromParcel reads back. Adding, removing or reordering a
     * write without the matching read shifts every later value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(feedId)
        parcel.writeString(originalLoungeId)
        parcel.writeString(loungeId)
        parcel.writeString(title)
        parcel.writeInt(buff)
        parcel.writeInt(commentCount)
        parcel.writeInt(readCount)
        parcel.writeString(createdDate)
        // A null representContent is written as a null marker, and readParcelable turns it back
        // into null.
        parcel.writeParcelable(representContent, flags)
    }

    companion object CREATOR : Parcelable.Creator<SimpleFeedContent> {
        override fun createFromParcel(parcel: Parcel): SimpleFeedContent {
            val feedId = parcel.readInt()
            val originalLoungeId = parcel.readString()
            val loungeId = parcel.readString()
            val title = parcel.readString()
            val buff = parcel.readInt()
            val commentCount = parcel.readInt()
            val readCount = parcel.readInt()
            val createdDate = parcel.readString()
            // Passing FeedRepresentContent's class loader lets the Parcel find that type's CREATOR
            // when unmarshalling.
            val representContent =
                parcel.readParcelable<FeedRepresentContent>(FeedRepresentContent::class.java.classLoader)
            // Values are read into locals in wire order and then passed by name, so the
            // constructor's parameter order does not have to match the Parcel layout.
            return SimpleFeedContent(
                feedId = feedId,
                originalLoungeId = originalLoungeId,
                loungeId = loungeId,
                title = title,
                buff = buff,
                commentCount = commentCount,
                readCount = readCount,
                createdDate = createdDate,
                representContent = representContent
            )
        }

        override fun newArray(size: Int): Array<SimpleFeedContent?> {
            return arrayOfNulls(size)
        }
    }
}
