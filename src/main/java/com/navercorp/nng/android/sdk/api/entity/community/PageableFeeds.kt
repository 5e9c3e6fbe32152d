package com.navercorp.nng.android.sdk.api.entity.community

/**
 * One page of a board's feeds.
 */
data class PageableFeeds(
    val content: List<SimpleFeed>? = null,
    val last: Boolean = true,
)
