/*
 * Pairs an optional list of pinned feeds with an optional pageable page of feeds.
 */
package com.navercorp.nng.android.sdk.api.entity.community

data class Feeds(
    val pinnedFeeds: List<SimpleFeed>? = null,
    val feeds: PageableFeeds? = null,
)
