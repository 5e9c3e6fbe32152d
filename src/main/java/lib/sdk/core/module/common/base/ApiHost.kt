/*
 * Base URLs without a trailing slash; url can be reassigned at runtime.
 */
package lib.sdk.core.module.common.base

/**
 * The NNG servers; each request names one of them.
 */
enum class ApiHost(var url: String) {
    SERVICE("https://game.naver.com"),
    JACKPOT("https://jackpot.game.naver.com")
}
