/*
 * Mutable holder for a deep-link event: the event name and the key/value pairs taken from the
 * link's query. The deep-link parser builds it and passes it on for recording.
 */
package com.wellevia.global.core.moudle.deeplink;

import java.util.Map;

public class DeepLinkEvent {

    private String eventName;
    /**
     * Stays null when the link carried fewer than two query pairs.
     */
    private Map<String, String> params;

    public String getEventName() {
        return eventName;
    }

    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public String toString() {
        return "DeepLinkEvent{" +
                "eventName='" + eventName + '\'' +
                ", params=" + params +
                '}';
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
