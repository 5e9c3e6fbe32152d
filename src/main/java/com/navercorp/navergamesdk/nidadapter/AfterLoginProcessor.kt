/*
 * A hook run after a successful login, which reports the final result through the callback, and
 * again on logout.
 */
package com.navercorp.navergamesdk.nidadapter

/**
 * What the app does after a Naver login (with the result it reports) and on logout.
 */
interface AfterLoginProcessor {
    fun executeLoginProcess(callback: (Boolean) -> Unit)

    fun executeLogoutProcess()
}
