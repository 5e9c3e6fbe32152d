/*
 * Builds, through its Builder, an event whose hint is a JSON form of a params map with the
 * device's miitErrorCode added. Its overrides give it type "1" and a null body, and its send
 * always saves the event locally.
 */
package com.wellevia.dfga.sdk.core.event;

import android.content.Context;

import com.wellevia.dfga.sdk.bean.Event;
import com.wellevia.dfga.sdk.core.event.base.BaseEvent;
import com.wellevia.dfga.sdk.manager.DiscardedEventManager;
import com.wellevia.dfga.sdk.net.JsonUtils;
import com.wellevia.framework.base.device.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Event whose hint carries the given params, plus the device's MIIT error code.
 */
public final class MiitErrorEvent extends BaseEvent {
    private Map params;

    @Override
    protected void send(Event event) {
        // A match is only recorded, not dropped, so the event is still saved on the next line.
        if (DiscardedEventManager.shouldDiscard(event)) {
            DiscardedEventManager.recordDiscarded(event);
        }
        saveEvent(event);
    }

    @Override
    protected String getHint() {
        return JsonUtils.mapToJson(params);
    }

    @Override
    protected String getType() {
        return "1";
    }

    private MiitErrorEvent(Builder builder) {
        // The task id and priority the generator sets are passed on.
        super(builder.context, builder.taskId, builder.key, builder.priority, builder.mode);
        // A null params map is replaced with an empty one, so getHint and the put below never see
        // null; a non-null map is the caller's own and is changed in place.
        params = builder.params == null ? new HashMap() : builder.params;
        // The key getemn skips the error code, so its hint holds only the given params.
        if (!"getemn".equals(builder.key)) {
            params.put(
                    "miitErrorCode", DeviceUtils.getCoreMiitErrorCode(builder.context));
        }
    }

    @Override
    protected String buildBody(String appId) {
        return null;
    }

    /**
     * Setters return the builder for chaining. mode defaults to 1 and priority to 2 when not set,
     * and each build call makes a new event from the current values.
     */
    public static class Builder {
        private Context context;
        private int sceneType;
        private String key;
        private Map params;
        private int mode = 1;
        private int timeout;
        private int taskId;
        private int priority = 2;

        public Builder setTaskId(int taskId) {
            this.taskId = taskId;
            return this;
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setSceneType(int sceneType) {
            this.sceneType = sceneType;
            return this;
        }

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        public Builder setParams(Map params) {
            this.params = params;
            return this;
        }

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public MiitErrorEvent build() {
            return new MiitErrorEvent(this);
        }
    }
}
