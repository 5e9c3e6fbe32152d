/*
 * Reports a network failure with full details under the same "NetError" key, filled from the
 * caller's error code, result code and the network library's name and version. Instances come only
 * from the Builder, and the private constructor copies every field. buildBody writes these fields
 * as JSON, adding the host, IP list and DNS servers resolved for the url, and getEventUrl returns
 * that url unchanged.
 */
package com.wellevia.dfga.sdk.core.event.logx;

import android.content.Context;

import com.wellevia.dfga.sdk.core.event.LogxEvent;
import com.wellevia.dfga.sdk.utils.StringUtils;
import com.google.gson.JsonObject;

import java.util.Map;

public final class NetErrorLogEvent extends LogxEvent {
    private String url;
    private String resultCode;
    private String errorCode;
    private String libraryName;
    private String libraryVersion;

    /**
     * Private, so the Builder is the only way to create one; params go to LogxEvent while the
     * network fields stay on this class.
     */
    private NetErrorLogEvent(Builder builder) {
        super(builder.context, builder.taskId, "NetError", builder.params, builder.priority);
        url = builder.url;
        resultCode = builder.resultCode;
        errorCode = builder.errorCode;
        libraryName = builder.libraryName;
        libraryVersion = builder.libraryVersion;
    }

    @Override
    protected String buildBody(String appId) {
        JsonObject jsonObject = new JsonObject();
        // Null fields are written as JSON null by Gson rather than skipped.
        jsonObject.addProperty("url", url);
        jsonObject.addProperty("nec", errorCode);
        jsonObject.addProperty("rcd", resultCode);
        jsonObject.addProperty("nlb", libraryName);
        jsonObject.addProperty("nlv", libraryVersion);
        // Unlike NetErrorEvent, the lookup uses the caller's url as given, without cutting a
        // comma-separated list or rebuilding it from a suffix.
        Map<String, String> ipMap = StringUtils.resolveHostInfo(url);
        jsonObject.addProperty("hoa", ipMap.get("hoa"));
        jsonObject.addProperty("ipl", ipMap.get("ipl"));
        jsonObject.addProperty("dnl", StringUtils.getDnsServers());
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
        private String errorCode;
        private String libraryName;
        private String libraryVersion;
        /**
         * Defaults to 0 if never set, which places the event ahead of BaseEvent's default of 2
         * because smaller values are dispatched first.
         */
        private int priority;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setTaskId(int taskId) {
            this.taskId = taskId;
            return this;
        }

        public Builder setParams(Map params) {
            this.params = params;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setResultCode(String resultCode) {
            this.resultCode = resultCode;
            return this;
        }


        public Builder setErrorCode(String errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public Builder setLibraryName(String libraryName) {
            this.libraryName = libraryName;
            return this;
        }

        public Builder setLibraryVersion(String libraryVersion) {
            this.libraryVersion = libraryVersion;
            return this;
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public NetErrorLogEvent build() {
            return new NetErrorLogEvent(this);
        }
    }

}
