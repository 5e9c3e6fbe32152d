package com.navercorp.nng.android.sdk.api.entity.community

enum class BoardAuthorityType {
    ALL,
    MEMBER,
    ROLE;

    companion object {
        // Case-insensitive lookup; unknown or null names fall back to ALL
        fun fromName(viewType: String?): BoardAuthorityType {
            // Null never matches any name, so null also resolves to ALL.
            return values().find { viewType.equals(it.name, true) } ?: ALL
        }
    }
}
