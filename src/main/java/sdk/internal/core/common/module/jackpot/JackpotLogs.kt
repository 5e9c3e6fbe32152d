/*
 * Holds, for the whole process, a thread-safe queue of logs waiting for upload and one shared
 * sender; SendTask drains the queue and refills it.
 */
package sdk.internal.core.common.module.jackpot

import java.util.concurrent.ConcurrentLinkedQueue

/**
 * The jackpot logs collected and not yet sent, and the sender that uploads them.
 */
object JackpotLogs {
    val pendingLogs: ConcurrentLinkedQueue<String> = ConcurrentLinkedQueue()

    val jackpotLogSender: JackpotLogSender = JackpotLogSender()

    fun add(log: String) {
        pendingLogs.add(log)
    }
}
