/*
 * Lists the two URL schemes a request can use: HTTP and HTTPS.
 */
package nng.sdk.core.base.network.http

enum class UrlScheme {
    HTTP,
    HTTPS
}
