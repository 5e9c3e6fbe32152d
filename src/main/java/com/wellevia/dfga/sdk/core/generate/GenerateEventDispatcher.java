/*
 * Worker thread that takes events from the pool's shared priority queue, completes each one and
 * then removes it from the pool. Before taking any event it checks whether init has finished,
 * waiting at most four half-second rounds.
 */
package com.wellevia.dfga.sdk.core.generate;

import android.os.Process;

import com.wellevia.dfga.sdk.core.event.base.BaseEvent;
import com.wellevia.dfga.sdk.manager.InitManager;
import com.wellevia.dfga.sdk.utils.Logger;

import java.util.concurrent.BlockingQueue;

public class GenerateEventDispatcher extends Thread {
    private final BlockingQueue queue;
    private volatile boolean quitting = false;
    /**
     * Counts sleeps per thread and is never reset, so after four rounds, about two seconds, the
     * thread stops waiting for init for good.
     */
    private int waitCount = 0;

    public GenerateEventDispatcher(BlockingQueue queue) {
        this.queue = queue;
    }

    public void quit() {
        // The flag is set before interrupting so that the catch in run sees it and exits instead
        // of looping.
        quitting = true;
        interrupt();
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        while (true) {
            try {
                boolean initFinished = InitManager.hasFinishedInit();
                Logger.w("GenerateEventDispatcher", "hasFinishedInit: " + initFinished + ", waitedTimes:" + waitCount);
                if (initFinished || waitCount >= 4) {
                    BaseEvent event = (BaseEvent) queue.take();
                    event.complete();
                    event.finish("finished");
                } else {
                    waitCount++;
                    Thread.sleep(500);
                }
            } catch (InterruptedException e) {
                if (quitting) {
                    return;
                }
                continue;
            }
        }
    }
}
