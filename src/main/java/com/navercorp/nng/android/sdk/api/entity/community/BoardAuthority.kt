/*
 * Holds the raw access authority string that Gson fills in and hands it out only as a
 * BoardAuthorityType.
 */
package com.navercorp.nng.android.sdk.api.entity.community

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BoardAuthority {
    @Expose
    @SerializedName("accessAuthority")
    private var accessAuthority: String? = null

    /**
     * Goes through the enum's case-insensitive lookup, so "member" yields MEMBER, while null, a
     * missing value or "admin" yields ALL.
     */
    fun getAccessAuthorityType(): BoardAuthorityType {
        return BoardAuthorityType.fromName(accessAuthority)
    }

    override fun toString(): String {
        return "BoardAuthority(accessAuthority=$accessAuthority)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is BoardAuthority &&
                accessAuthority == other.accessAuthority
    }

    override fun hashCode(): Int {
        return accessAuthority?.hashCode() ?: 0
    }


}
