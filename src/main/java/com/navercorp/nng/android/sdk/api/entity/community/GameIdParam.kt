/*
 * Wraps one required game id and holds no other state or behavior.
 */
package com.navercorp.nng.android.sdk.api.entity.community

data class GameIdParam(
    val gameId: String,
)
