/*
 * Holds the two board lists that Gson reads, named accessible and writable. Their setters are
 * private, so outside code can only read them. Equality defers to List equality, which compares
 * Board elements pairwise in order.
 */
package com.navercorp.nng.android.sdk.api.entity.community

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Boards {
    @Expose
    @SerializedName("accessibleBoardViews")
    var accessibleBoardViews: List<Board>? = null
        private set

    @Expose
    @SerializedName("writableBoardViews")
    var writableBoardViews: List<Board>? = null
        private set

    override fun toString(): String {
        return "Boards(accessibleBoardViews=$accessibleBoardViews, " +
                "writableBoardViews=$writableBoardViews)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is Boards &&
                accessibleBoardViews == other.accessibleBoardViews &&
                writableBoardViews == other.writableBoardViews
    }

    override fun hashCode(): Int {
        // A null list adds 0, but an empty list hashes to 1 under the List contract. So a missing
        // list and an empty list give different hashes.
        var result = accessibleBoardViews?.hashCode() ?: 0
        result = 31 * result + (writableBoardViews?.hashCode() ?: 0)
        return result
    }
}
