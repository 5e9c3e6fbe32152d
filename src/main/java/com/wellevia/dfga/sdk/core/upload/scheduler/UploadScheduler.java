/*
 * Singleton that owns the upload dispatcher and decides how long each service type waits before
 * its next run. The dispatcher is started with the application context when the instance is first
 * created. scheduleStartup arms the CLIENT and MONITOR types after 2 seconds when their intervals
 * are usable. scheduleTask re-arms a type: CLIENT waits 5 seconds the first time and its
 * configured interval afterwards, and MONITOR always waits its configured interval. Delayed
 * messages come back from EventScheduler through submitRequest into the dispatcher queue.
 */
package com.wellevia.dfga.sdk.core.upload.scheduler;

import android.content.Context;

import com.wellevia.dfga.sdk.core.upload.scheduler.request.ServiceRequest;
import com.wellevia.dfga.sdk.manager.ConfigManager;
import com.wellevia.dfga.sdk.service.ServiceType;
import com.wellevia.dfga.sdk.utils.AppContext;

import java.util.concurrent.TimeUnit;

/**
 * 包名: com.wellevia.dfga.sdk.core.upload.scheduler
 *
 * @desc 调度不同的事件上传
 */
public class UploadScheduler {

    /**
     * Only whether this is zero matters: it selects the one-time 5-second first delay for CLIENT.
     */
    private static int clientRunCount;

    private abstract static class UploadSchedulerHolder {
        private static final UploadScheduler instance = new UploadScheduler();
    }

    private final UploadDispatcher dispatcher;

    public static UploadScheduler getInstance() {
        return UploadScheduler.UploadSchedulerHolder.instance;
    }

    /**
     * The dispatcher is started before getInstance returns, so submitRequest always enqueues on a
     * running dispatcher.
     */
    private UploadScheduler() {
        dispatcher = new UploadDispatcher();
        // 启动分发器
        dispatcher.start(AppContext.getContext());
    }

    /**
     * 启动调度器
     */
    public synchronized void scheduleStartup(Context context) {
        if (!ConfigManager.isIntervalInvalid(context)) {
            EventScheduler.schedule(ServiceType.CLIENT, 2000);
        }
        if (!ConfigManager.isMonitorIntervalInvalid(context)) {
            EventScheduler.schedule(ServiceType.MONITOR, 2000);
        }
    }

    public void scheduleTask(Context context, ServiceType serviceType) {
        if (serviceType == ServiceType.CLIENT) {
            // 首次 5s 后调度事件上传
            if (clientRunCount == 0) {
                EventScheduler.schedule(serviceType, 5000);
                clientRunCount++;
            } else {
                int intervalSeconds = ConfigManager.getIntervalTime(context);
                EventScheduler.schedule(serviceType, TimeUnit.SECONDS.toMillis(intervalSeconds));
            }
        }

        if (serviceType == ServiceType.MONITOR) {
            // MONITOR has no first-run special case; an interval of 30 seconds schedules after
            // 30000 ms.
            int IntervalSeconds = ConfigManager.getMonitorIntervalTime(context);
            EventScheduler.schedule(serviceType, TimeUnit.SECONDS.toMillis(IntervalSeconds));
        }
    }

    /**
     * 请求提交
     *
     * @param request {@link ServiceRequest}
     */
    public void submitRequest(ServiceRequest request) {
        dispatcher.enqueue(request);
    }
}
