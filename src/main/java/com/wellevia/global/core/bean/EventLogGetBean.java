/*
 * Gson model of events not yet logged: a list of entries, each with an event name and a
 * string-to-string map of values. getEventValueForRecord turns that map into a HashMap<String,
 * Object> for code that takes object-valued maps.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventLogGetBean {
    @SerializedName("eventsUnLogged")
    @Expose
    private List<UnLoggedEvent> eventsUnLogged;

    public List<UnLoggedEvent> getEventsUnLogged() {
        return eventsUnLogged;
    }

    public void setEventsUnLogged(List<UnLoggedEvent> eventsUnLogged) {
        this.eventsUnLogged = eventsUnLogged;
    }

    @Override
    public String toString() {
        return "EventLogGetBean{" +
                "eventsUnLogged=" + eventsUnLogged +
                '}';
    }

    public static class UnLoggedEvent {
        @SerializedName("eventName")
        @Expose
        private String eventName;

        @SerializedName("eventValue")
        @Expose
        private Map<String, String> eventValue;

        public String getEventName() {
            return eventName;
        }

        public Map<String, String> getEventValue() {
            return eventValue;
        }

        /**
         * Returns null when the map is null; otherwise it builds a new map on every call with the
         * same keys and values, so edits to the result leave eventValue unchanged. For instance,
         * {"level":"3"} comes back as {"level":"3"}, with the value still a String. The initial
         * capacity is set to the entry count.
         */
        public HashMap<String, Object> getEventValueForRecord() {
            if (eventValue == null) {
                return null;
            }
            HashMap<String, Object> eventValueForRecord = new HashMap<>(eventValue.entrySet().size());
            for (Map.Entry<String, String> entry : eventValue.entrySet()) {
                eventValueForRecord.put(entry.getKey(), entry.getValue());
            }
            return eventValueForRecord;
        }

        public void setEventName(String eventName) {
            this.eventName = eventName;
        }

        public void setEventValue(Map<String, String> eventValue) {
            this.eventValue = eventValue;
        }

        @Override
        public String toString() {
            return "UnLoggedEvent{" +
                    "eventName='" + eventName + '\'' +
                    ", eventValue=" + eventValue +
                    '}';
        }
    }
}
