/*
 * Pairs a URL with a nullable header map that can be reassigned after construction.
 */
package com.navercorp.nng.android.core.api.entity

data class WebViewCall(
    val url: String,
    var headerMap: Map<String, String>?,
)
