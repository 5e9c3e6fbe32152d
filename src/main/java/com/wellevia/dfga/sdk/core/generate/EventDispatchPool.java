package com.wellevia.dfga.sdk.core.generate;

import com.wellevia.dfga.sdk.core.event.base.BaseEvent;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds the priority queue shared by its dispatcher threads and a set that tracks events not yet
 * finished.
 */
public class EventDispatchPool {

    private final Set eventSet = new HashSet();

    /**
     * Ordering comes from BaseEvent.compareTo, so only BaseEvent instances may be added.
     */
    private final PriorityBlockingQueue queue = new PriorityBlockingQueue();

    /**
     * the atomic counter for indicating sequence number
     */
    private AtomicInteger sequence = new AtomicInteger();

    /**
     * the core Dispatchers
     */
    private GenerateEventDispatcher[] dispatchers;

    public EventDispatchPool() {
        // Two dispatcher threads by default, so two events can run at the same time and completion
        // order does not strictly follow priority.
        this(2);
    }

    public EventDispatchPool(int PoolSize) {
        dispatchers = new GenerateEventDispatcher[PoolSize];
    }

    public int nextSequence() {
        return sequence.incrementAndGet();
    }

    /**
     * start the event dispatch pool
     */
    public void start() {
        // Quits any threads from a previous start before replacing them; the old threads are
        // interrupted but not joined.
        stop();  // stop the former opened dispatchers
        // start new dispatchers
        GenerateEventDispatcher dispatcher;
        for (int i = 0; i < dispatchers.length; ++i) {
            dispatcher = new GenerateEventDispatcher(queue);
            dispatchers[i] = dispatcher;
            dispatcher.start();
        }
    }

    /**
     * Stop all the dispatchers in pool
     */
    public void stop() {
        for (int i = 0; i < dispatchers.length; i++) {
            GenerateEventDispatcher dispatcher = dispatchers[i];
            if (dispatcher != null) {
                dispatcher.quit();
            }
        }
    }

    public BaseEvent add(BaseEvent event) {
        // tell the request that it belongs to this core
        event.setRequestQueue(this);

        synchronized (eventSet) {
            eventSet.add(event);
        }

        // Process the requests in order of their sequence numbers using a FIFO queue.
        event.setSequence(nextSequence());

        // add to queue
        queue.add(event);

        return event;
    }

    public void remove(BaseEvent spiderEvent) {
        synchronized (eventSet) {
            eventSet.remove(spiderEvent);
        }
    }
}
