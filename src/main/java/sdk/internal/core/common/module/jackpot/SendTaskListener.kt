/*
 * Callback that a SendTask calls with its own key when its run ends.
 */
package sdk.internal.core.common.module.jackpot

interface SendTaskListener {
    fun onSendCompleted(taskKey: Long)
}
