/*
 * Describes a successful network call as a log event keyed "NetCorrect". A Builder gathers the
 * request url, result code, delay, extra params and priority, and the constructor copies them into
 * fields. When the event is completed, buildBody turns these fields into a compact JSON body, and
 * getEventUrl supplies the same url to the event record.
 */
package com.wellevia.dfga.sdk.core.event.logx;

import android.content.Context;

import com.wellevia.dfga.sdk.core.event.LogxEvent;
import com.wellevia.dfga.sdk.utils.Logger;
import com.wellevia.dfga.sdk.utils.StringUtils;
import com.google.gson.JsonObject;

import java.util.Map;

public final class NetCorrectEvent extends LogxEvent {

    private String url;
    private String resultCode;
    private int netDelay;

    public NetCorrectEvent(NetCorrectEvent.Builder builder) {
        // Hands context, task id, params and priority to LogxEvent with the fixed key
        // "NetCorrect", while the url, result code and delay stay on this class for buildBody.
        super(builder.context, builder.taskId, "NetCorrect", builder.params, builder.priority);
        url = builder.url;
        resultCode = builder.resultCode;
        netDelay = builder.netDelay;
    }


    @Override
    protected String buildBody(String appId) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("rcd", resultCode);
        jsonObject.addProperty("ndl", netDelay);
        jsonObject.addProperty("url", url);
        // Runs when a dispatcher thread completes the event, not when the event is queued.
        String ipl = StringUtils.resolveIpList(url);
        Logger.d("ipl:" + ipl);
        jsonObject.addProperty("ipl", ipl);
        return jsonObject.toString();
    }

    @Override
    protected String getEventUrl() {
        return url;
    }

    public static class Builder {
        private Context context;
        private int taskId;
        private Map params;
        private String url;
        private String resultCode;
        private int netDelay;
        /**
         * If never set, this stays 0, which sorts ahead of BaseEvent's default of 2 because
         * smaller priorities are dispatched first.
         */
        private int priority;

        public NetCorrectEvent.Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public NetCorrectEvent.Builder setTaskId(int taskId) {
            this.taskId = taskId;
            return this;
        }

        public NetCorrectEvent.Builder setParams(Map params) {
            this.params = params;
            return this;
        }

        public NetCorrectEvent.Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public NetCorrectEvent.Builder setResultCode(String resultCode) {
            this.resultCode = resultCode;
            return this;
        }


        public NetCorrectEvent.Builder setNetDelay(int netDelay) {
            this.netDelay = netDelay;
            return this;
        }


        public NetCorrectEvent.Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }


        public NetCorrectEvent build() {
            return new NetCorrectEvent(this);
        }
    }
}
