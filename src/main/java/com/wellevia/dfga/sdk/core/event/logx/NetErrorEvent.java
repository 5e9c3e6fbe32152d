/*
 * Reports a failed network call under the key "NetError", built through a Builder from the failing
 * url, a url suffix, the error message and a priority. buildBody writes fixed placeholder values
 * for the code fields and cuts a comma-separated url down to its first entry. It then rebuilds the
 * reported url from that base, the app id and the suffix, and adds host, IP and DNS details
 * resolved for it.
 */
package com.wellevia.dfga.sdk.core.event.logx;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.dfga.sdk.core.event.LogxEvent;
import com.wellevia.dfga.sdk.utils.StringUtils;
import com.wellevia.dfga.sdk.utils.UrlUtils;
import com.google.gson.JsonObject;

import java.util.Map;

public final class NetErrorEvent extends LogxEvent {

    private String suffix;
    private String url;
    private String extra;
    private String errorMessage;

    public NetErrorEvent(NetErrorEvent.Builder builder) {
        // Passes null params to LogxEvent, so unlike the other logx events this one carries no
        // caller params.
        super(builder.context, builder.taskId, "NetError", null, builder.priority);
        suffix = builder.suffix;
        url = builder.url;
        extra = builder.extra;
        errorMessage = builder.errorMessage;
    }

    @Override
    protected String buildBody(String appId) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("nem", errorMessage);
        // The error code is always -1 here, and the library fields below are the literal "NULL",
        // because this event's Builder takes none of those values.
        jsonObject.addProperty("nec", String.valueOf(-1));
        jsonObject.addProperty("rcd", "NULL");
        jsonObject.addProperty("nlb", "NULL");
        jsonObject.addProperty("nlv", "NULL");
        if (!TextUtils.isEmpty(url) && url.contains(",")) {
            // Overwrites the field, so a url such as "a,b" becomes "a" for the rest of this event.
            // BaseEvent.buildEvent reads getHint before buildBody, so the hint still sees the full
            // list, while getEventUrl, read afterwards, sees only "a".
            url = url.split(",")[0];
        }
        // The reported url is the base of the original url followed by "/appId/suffix", and
        // suffix holds the caller's url suffix.
        String reportedUrl = UrlUtils.getBaseUrl(url) + "/" + appId + "/" + suffix;
        jsonObject.addProperty("url", reportedUrl);

        // The host info is looked up for the rebuilt url, not the one the caller passed in. A
        // missing "hoa" or "ipl" entry is written as JSON null.
        Map<String, String> ipMap = StringUtils.resolveHostInfo(reportedUrl);
        jsonObject.addProperty("hoa", ipMap.get("hoa"));
        jsonObject.addProperty("ipl", ipMap.get("ipl"));
        jsonObject.addProperty("dnl", StringUtils.getDnsServers());
        return jsonObject.toString();
    }


    @Override
    protected String getHint() {
        return UrlUtils.toHint(url);
    }

    @Override
    protected String getEventUrl() {
        return url;
    }

    public static class Builder {
        private Context context;
        private int taskId;
        private String suffix;
        private String url;
        private String extra;
        private String errorMessage;
        private int priority;

        public NetErrorEvent.Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public NetErrorEvent.Builder setTaskId(int taskId) {
            this.taskId = taskId;
            return this;
        }

        public Builder setSuffix(String suffix) {
            this.suffix = suffix;
            return this;
        }

        public NetErrorEvent.Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public NetErrorEvent.Builder setExtra(String extra) {
            this.extra = extra;
            return this;
        }

        public NetErrorEvent.Builder setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
            return this;
        }

        public NetErrorEvent.Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }


        public NetErrorEvent build() {
            return new NetErrorEvent(this);
        }
    }
}
