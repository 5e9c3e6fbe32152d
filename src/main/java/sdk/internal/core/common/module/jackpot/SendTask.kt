/*
 * Drains the queue into one batch and uploads it. On a false result or an exception the whole
 * batch goes back to the tail of the queue, behind any logs added meanwhile. An empty queue skips
 * the upload but still reaches the listener.
 */
package sdk.internal.core.common.module.jackpot

import android.util.Log

/**
 * Sends the pending jackpot logs once; logs the collector did not take stay pending for the next
 * task. The listener hears the task's key when it is done either way.
 */
class SendTask(
    val taskKey: Long,
    private val sender: JackpotLogSender,
    private val listener: SendTaskListener
) : Runnable {

    override fun run() {
        val logs = ArrayList<String>()
        while (true) {
            // poll gives null on an empty queue, and the elvis break stops the loop there.
            logs.add(JackpotLogs.pendingLogs.poll() ?: break)
        }
        if (logs.isNotEmpty()) {
            val sent = try {
                sender.send(logs)
            } catch (e: Exception) {
                Log.d("SendTask", e.toString())
                false
            }
            if (!sent) {
                JackpotLogs.pendingLogs.addAll(logs)
            }
        }
        listener.onSendCompleted(taskKey)
    }
}
