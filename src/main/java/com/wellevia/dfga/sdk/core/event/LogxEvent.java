/*
 * Abstract event that serializes a caller-supplied map as its hint and, on send, either stores the
 * event or uploads it at once. send applies guards in order: it stops when no domains are
 * configured, when the stored reporting flag is set, or when the discard check matches. Only after
 * all three pass does it branch on the event key.
 */
package com.wellevia.dfga.sdk.core.event;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.dfga.sdk.bean.Event;
import com.wellevia.dfga.sdk.core.event.base.BaseEvent;
import com.wellevia.dfga.sdk.core.upload.processor.UploadEventManager;
import com.wellevia.dfga.sdk.manager.DiscardedEventManager;
import com.wellevia.dfga.sdk.manager.DomainManager;
import com.wellevia.dfga.sdk.manager.PreferenceStore;
import com.wellevia.dfga.sdk.net.JsonUtils;
import com.wellevia.dfga.sdk.utils.Logger;

import java.util.Map;

public abstract class LogxEvent extends BaseEvent {
    private Map params;

    public LogxEvent(
            Context context, int sceneType, String key, Map params, int wirteOrUpload) {
        super(context, sceneType, key, wirteOrUpload);
        this.params = params;
    }

    @Override
    protected void send(Event event) {
        // Each guard returns without saving, so an event stopped here is dropped rather than
        // queued.
        if (DomainManager.getDomains().isEmpty()) {
            Logger.w("---LogxEvent---handleEvent() logx domains is empty!!!");
            return;
        }
        boolean flag = PreferenceStore.getBoolean(context, "dfga_one_stop_reporting", false);
        if (flag) {
            Logger.w("handleEvent() uploading logx was banned!!!");
            return;
        }
        if (DiscardedEventManager.shouldDiscard(event)) {
            Logger.d("---LogxEvent---logx runs continuously during the period." + "(60*1000)");
            return;
        }
        // Events keyed NetCorrect are saved locally, and every other key goes to the realtime
        // network-error upload.
        if (TextUtils.equals(event.getEventKey(), "NetCorrect")) {
            saveEvent(event);
            return;
        }
        UploadEventManager.getInstance()
                .uploadEvent(
                        context, UploadEventManager.UploadEventType.REALTIME_NET_ERROR, event);
    }

    @Override
    protected String getHint() {
        return JsonUtils.mapToJson(params);
    }

    @Override
    protected String getType() {
        return "2";
    }
}
