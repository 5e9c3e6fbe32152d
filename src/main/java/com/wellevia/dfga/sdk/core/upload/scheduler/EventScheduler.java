/*
 * Delays upload triggers through a Handler on the main looper. schedule posts one message per
 * call, with the service type as its payload. When that message fires, handleMessage wraps the
 * type in a tagged ServiceRequest and submits it to UploadScheduler, which enqueues it on its
 * dispatcher.
 */
package com.wellevia.dfga.sdk.core.upload.scheduler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.wellevia.dfga.sdk.core.upload.scheduler.request.ServiceRequest;
import com.wellevia.dfga.sdk.service.ServiceType;
import com.wellevia.dfga.sdk.utils.Logger;

import java.util.HashSet;
import java.util.Set;

/**
 * 包名: com.wellevia.dfga.sdk.core.upload.scheduler
 *
 * @desc 把不同事件调度到不同间隔的时间上传
 */
public abstract class EventScheduler {

    // 记录已调度过的任务action
    private static Set pendingActions = new HashSet(5);

    // 主线程Handler，用于延时调度任务
    private static Handler handler = new Handler(Looper.getMainLooper()) {

        // Runs on the main thread after the delay; messages whose payload is not a ServiceType are
        // ignored.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Logger.d("handleMessage() action: " + msg.obj);
            if (msg.obj != null && msg.obj instanceof ServiceType) {
                ServiceType serviceType = (ServiceType) msg.obj;

                // 调度事件上传
                ServiceRequest serviceRequest = new ServiceRequest(serviceType);
                serviceRequest.setTag((Object) "tag_request");

                // 提交任务给调度中心
                UploadScheduler.getInstance().submitRequest(serviceRequest);
            }
        }
    };

    /**
     * 任务调度
     *
     * @param action 任务类型
     * @param delayTime 延时上传的时间
     */
    public synchronized static void schedule(ServiceType action, long delayTime) {
        Logger.d("sendEvent() action: " + action + " delay: " + delayTime);

        pendingActions.add(action);

        // 使用handler消息队列延时任务
        Message msg = handler.obtainMessage(action.ordinal());
        msg.obj = action;

        // delayTime is in milliseconds. Earlier pending messages for the same action are not
        // removed, so each call queues one more run.
        handler.sendMessageDelayed(msg, delayTime);
    }
}
