/*
 * Decides whether an incoming event repeats one seen shortly before, and counts discarded events
 * per event key in private SharedPreferences. Type "1" events are matched by event key within 3000
 * ms, type "2" by URL within 60000 ms, and other types are never discarded. Each throttle map
 * keeps only the most recent key, so an event with a different key starts tracking again from
 * scratch. The static preferences field needs AppContext to return a context when this class first
 * loads.
 */
package com.wellevia.dfga.sdk.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellevia.dfga.sdk.bean.Event;
import com.wellevia.dfga.sdk.utils.AppContext;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class DiscardedEventManager {

    private static final SharedPreferences discardPrefs =
            AppContext.getContext().getSharedPreferences("discarded_key", Context.MODE_PRIVATE);

    public static void recordDiscarded(Event event) {
        // The count starts at 0 for an unseen key, so the first recorded discard stores 1.
        int count = discardPrefs.getInt(event.getEventKey(), 0);
        count++;
        discardPrefs.edit().putInt(event.getEventKey(), count).apply();
    }

    private static final SingleEntryMap keyThrottle = new SingleEntryMap();
    private static final SingleEntryMap urlThrottle = new SingleEntryMap();

    public static boolean shouldDiscard(Event event) {
        if (event.getType().equals("1")) {
            return checkThrottle(event, event.getEventKey(), keyThrottle, 3000);
        } else if (event.getType().equals("2")) {
            return checkThrottle(event, event.getEventUrl(), urlThrottle, 60_000);
        }
        return false;
    }

    private static class EventRecord {
        public Event event;
        public Set<String> taskIds;

        public EventRecord(Event event, Set<String> taskIds) {
            this.event = event;
            this.taskIds = taskIds;
        }

        public Event getEvent() {
            return event;
        }
    }

    /**
     * put clears the map before inserting, so the map holds at most one entry. Even a put with the
     * same key clears the map and adds that key again.
     */
    private static class SingleEntryMap extends HashMap<String, EventRecord> {
        @Override
        public EventRecord put(String key, EventRecord value) {
            if (size() == 0) {
                return super.put(key, value);
            } else {
                clear();
                return super.put(key, value);
            }
        }
    }

    /**
     * Returns true only when the same key and task id arrive again within throttleMillis of the
     * stored record. For example, with type "1" and timestamps 1000 then 2500 for the same task,
     * the gap is 1500, which is not more than 3000, so the second event is discarded. A different
     * task in that window is added and kept.
     */
    private static boolean checkThrottle(Event event, String key, SingleEntryMap map, long throttleMillis) {
        EventRecord last = map.get(key);
        if (last == null) {
            Set<String> tasks = new HashSet<>();
            tasks.add(event.getTaskId());
            map.put(key, new EventRecord(event, tasks));
            return false;
        } else {
            // Timestamps must be decimal millisecond strings; Long.parseLong throws
            // NumberFormatException otherwise.
            long lastTime = Long.parseLong(last.getEvent().getTimestamp());
            long currentTime = Long.parseLong(event.getTimestamp());
            if (currentTime-lastTime > throttleMillis) {
                last.taskIds.add(event.getTaskId());
                // Starts a new window at this event but carries the task-id set over, so a task
                // seen in any earlier window is still discarded inside the new one.
                map.put(key, new EventRecord(event, last.taskIds));
                return false;
            } else {
                if (last.taskIds.contains(event.getTaskId())) {
                    return true;
                } else {
                    last.taskIds.add(event.getTaskId());
                    // Events kept inside a window do not move the window start, so the window is
                    // measured from the last event that opened a window, not from the latest
                    // event.
                    map.put(key, last);
                    return false;
                }
            }
        }
    }

    public static Map<String, ?> getAllDiscarded() {
        return discardPrefs.getAll();
    }

    public static void clearDiscarded() {
        discardPrefs.edit().clear().apply();
    }
}
