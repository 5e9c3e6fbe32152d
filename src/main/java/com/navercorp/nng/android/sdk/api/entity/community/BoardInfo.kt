/*
 * Gson-mapped attributes of a single board: id, name, type id and two member flags. equals and
 * hashCode use all five fields, even the private boardTypeId. The flags are nullable Booleans, so
 * null, false and true are three distinct values for equality.
 */
package com.navercorp.nng.android.sdk.api.entity.community

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BoardInfo(
    @Expose @SerializedName("boardId") val boardId: Int = 0,
    @Expose @SerializedName("boardName") val boardName: String? = null,
    @Expose @SerializedName("boardTypeId") private val boardTypeId: Int = 0,
    @Expose @SerializedName("memberAccessBoard") val memberAccessBoard: Boolean? = false,
    @Expose @SerializedName("memberWriteBoard") val memberWriteBoard: Boolean? = false,
) {
    override fun toString(): String {
        return "BoardInfo(boardId=$boardId, boardName=$boardName," +
                " boardTypeId=$boardTypeId, memberAccessBoard=$memberAccessBoard," +
                " memberWriteBoard=$memberWriteBoard)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is BoardInfo &&
                boardId == other.boardId &&
                boardName == other.boardName &&
                boardTypeId == other.boardTypeId &&
                memberAccessBoard == other.memberAccessBoard &&
                memberWriteBoard == other.memberWriteBoard
    }

    override fun hashCode(): Int {
        // The Int fields enter the hash directly, and null nullable fields add 0. For example,
        // boardId 1, null name, boardTypeId 0 and both flags null give 1, then 31, 961, 29791 and
        // finally 923521.
        var result = boardId
        result = 31 * result + (boardName?.hashCode() ?: 0)
        result = 31 * result + boardTypeId
        result = 31 * result + (memberAccessBoard?.hashCode() ?: 0)
        result = 31 * result + (memberWriteBoard?.hashCode() ?: 0)
        return result
    }
}
