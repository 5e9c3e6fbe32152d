/*
 * Sends jackpot logs as a system job, one SendTask at a time on a single-thread executor. A
 * non-null sendTask marks a send in progress, so a job start that arrives meanwhile only queues a
 * marker. Each completed send either starts one more send for a queued marker or shuts the
 * executor down and finishes the job. onStopJob clears the same state without calling jobFinished.
 */
package com.navercorp.nng.android.core.jackpot

import lib.sdk.core.module.common.base.util.log.Logger
import sdk.internal.core.common.module.jackpot.JackpotLogs
import sdk.internal.core.common.module.jackpot.SendTask
import sdk.internal.core.common.module.jackpot.SendTaskListener
import android.app.job.JobParameters
import android.app.job.JobService
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class JackpotLogCollectJobService : JobService(), SendTaskListener {
    val logger: Logger = Logger.getLogger("JackpotLogCollectJobService")
    var workExecutor: ExecutorService = Executors.newSingleThreadExecutor()

    var sendTask: SendTask? = null
    /**
     * Entries carry no data; each is one job start that arrived during a send and will trigger one
     * extra send.
     */
    val sendWaitQueue: ConcurrentLinkedQueue<PendingSend> = ConcurrentLinkedQueue()
    var jobParams: JobParameters? = null

    inner class PendingSend

    fun startSendTask() {
        logger.log("JackpotLog start SendTask.")
        val sendTask =
            SendTask(System.currentTimeMillis(), JackpotLogs.jackpotLogSender, this)
        // Stopping shuts the executor down, so a new one is created before submitting again.
        if (workExecutor.isShutdown) {
            workExecutor = Executors.newSingleThreadExecutor()
        } else if (workExecutor.isTerminated) {
            workExecutor = Executors.newSingleThreadExecutor()
        }
        // Stored before the submit: a send with nothing to do can complete, and clear the field,
        // before submit returns.
        this.sendTask = sendTask
        workExecutor.submit(sendTask)
    }

    override fun onSendCompleted(taskKey: Long) {
        logger.log(
            "JackpotLog Send Completed. Task key=%s,SendWaitQueue Size=%s ",
            taskKey,
            sendWaitQueue.size
        )
        // Consumes one marker per completed send, e.g. two queued starts give two further sends
        // before jobFinished.
        if (sendWaitQueue.isEmpty() || sendWaitQueue.poll() == null) {
            stopSendService()
        } else {
            startSendTask()
        }
    }

    fun stopSendService() {
        logger.log("JackpotLog stop SendService.")
        sendTask = null
        workExecutor.shutdown()
        jobFinished(jobParams, false)
    }

    override fun onStartJob(params: JobParameters): Boolean {
        jobParams = params // required for finishing the job.
        if (sendTask == null) {
            startSendTask()
        } else {
            sendWaitQueue.add(PendingSend())
            logger.log("JackpotLog add SendWaitQueue. size=%s", sendWaitQueue.size)
        }
        // True keeps the job alive until stopSendService calls jobFinished.
        return true
    }

    override fun onStopJob(params: JobParameters): Boolean {
        logger.log("JackpotLog stop by system.")
        sendTask = null
        workExecutor.shutdown()
        // False asks the system not to reschedule the stopped job.
        return false
    }
}
