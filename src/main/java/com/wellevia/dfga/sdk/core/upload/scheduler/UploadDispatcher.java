/*
 * Takes ServiceRequests off one queue on a single daemon thread, so upload runs never overlap.
 * enqueue may be called from any thread, before or after start, and requests wait in the queue
 * until the worker takes them. The worker uses the application context captured by the first start
 * call. After each run it passes the stream back to UploadScheduler.scheduleTask, which is how a
 * stream keeps running.
 */
package com.wellevia.dfga.sdk.core.upload.scheduler;

import android.content.Context;

import com.wellevia.dfga.sdk.core.upload.processor.UploadEventManager;
import com.wellevia.dfga.sdk.core.upload.scheduler.request.ServiceRequest;
import com.wellevia.dfga.sdk.manager.ConfigManager;
import com.wellevia.dfga.sdk.service.ServiceType;
import com.wellevia.dfga.sdk.utils.Logger;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Works off due upload runs one at a time on its own thread: a CLIENT run uploads the stored
 * client-log events, a MONITOR run the stored net-correct events, and each run then schedules the
 * next one of its stream while the stream's interval is valid.
 */
public class UploadDispatcher {
    /**
     * Unbounded, so offer in enqueue does not reject a request in practice; several requests for
     * one stream all run in turn.
     */
    private final BlockingQueue<ServiceRequest> queue = new LinkedBlockingQueue<>();
    private Context context;
    private Thread worker;

    public UploadDispatcher() {
    }

    /**
     * Starts the worker once; later calls keep the running one.
     */
    public synchronized void start(Context context) {
        if (worker != null) {
            return;
        }
        // Only the application context is kept. A null context still starts the worker, and handle
        // then drops every request.
        this.context = context == null ? null : context.getApplicationContext();
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    ServiceRequest request;
                    try {
                        // Blocks until a request arrives. An interrupt ends the worker for good,
                        // and because worker stays non-null, start will not create another.
                        request = queue.take();
                    } catch (InterruptedException e) {
                        return;
                    }
                    try {
                        // Any exception from one run is logged and swallowed, so the loop keeps
                        // serving later requests.
                        handle(request);
                    } catch (Exception e) {
                        Logger.w("---UploadDispatcher---run " + request + " failed: " + e);
                    }
                }
            }
        }, "DfgaUpload-Thread");
        // Daemon, so the waiting worker does not keep the process alive.
        worker.setDaemon(true);
        worker.start();
    }

    public void enqueue(ServiceRequest request) {
        queue.offer(request);
    }

    private void handle(ServiceRequest request) {
        if (context == null) {
            Logger.w("---UploadDispatcher---no context, drop " + request);
            return;
        }
        ServiceType type = request.getType();
        Logger.d("---UploadDispatcher---handle " + request);
        if (type == ServiceType.CLIENT) {
            UploadEventManager.getInstance().uploadEvent(context, UploadEventManager.UploadEventType.DB_CLIENT_LOG, null);
            // -1/-2 stop the stream, -3 disables it: only a positive interval is rescheduled.
            if (!ConfigManager.isIntervalInvalid(context) && ConfigManager.isIntervalEnabled(context)) {
                UploadScheduler.getInstance().scheduleTask(context, type);
            }
        } else if (type == ServiceType.MONITOR) {
            UploadEventManager.getInstance().uploadEvent(context, UploadEventManager.UploadEventType.DB_NET_CORRECT_LOG, null);
            // The monitor stream repeats only while its interval is positive; zero or a negative
            // value stops it after this run.
            if (ConfigManager.getMonitorIntervalTime(context) > 0) {
                UploadScheduler.getInstance().scheduleTask(context, type);
            }
        }
    }
}
