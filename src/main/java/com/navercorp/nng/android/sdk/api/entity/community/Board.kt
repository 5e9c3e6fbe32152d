/*
 * Describes one board as Gson reads it from a lounge response: two lounge ids, a view type, a
 * group name and a nested BoardInfo. toString, equals and hashCode all cover the same five fields,
 * including the two private ids. So two entries that differ only in loungeId are unequal. The
 * nested board is compared through BoardInfo's own equals.
 */
package com.navercorp.nng.android.sdk.api.entity.community

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Board(
    @Expose @SerializedName("originalLoungeId") private val originalLoungeId: String? = null,
    @Expose @SerializedName("loungeId") private val loungeId: String? = null,
    @Expose @SerializedName("viewType") val viewType: String? = null,
    @Expose @SerializedName("groupName") val groupName: String? = null,
    @Expose @SerializedName("board") val board: BoardInfo? = null,
) {
    override fun toString(): String {
        return "Board(originalLoungeId=$originalLoungeId, loungeId=$loungeId," +
                " viewType=$viewType, groupName=$groupName, board=$board)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is Board &&
                originalLoungeId == other.originalLoungeId &&
                loungeId == other.loungeId &&
                viewType == other.viewType &&
                groupName == other.groupName &&
                board == other.board
    }

    override fun hashCode(): Int {
        // Combines the fields in declaration order with multiplier 31, and a null field adds 0.
        // For example, an instance with every field null hashes to 0.
        var result = originalLoungeId?.hashCode() ?: 0
        result = 31 * result + (loungeId?.hashCode() ?: 0)
        result = 31 * result + (viewType?.hashCode() ?: 0)
        result = 31 * result + (groupName?.hashCode() ?: 0)
        result = 31 * result + (board?.hashCode() ?: 0)
        return result
    }
}
