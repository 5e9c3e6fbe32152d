/*
 * Paths start with "/" so they join a host URL directly.
 */
package lib.sdk.core.module.app.api.request.path

/**
 * Paths of the NNG web pages and APIs, below an [lib.sdk.core.module.common.base.ApiHost].
 */
enum class ApiPath(val path: String) {
    LANDING("/sdk_lounge/landing")
}
