/*
 * One shared instance maps each tag to the list of Disposables registered under it. Every method
 * that touches the map is synchronized, because add, remove and cancel may come from different
 * threads.
 */
package com.wellevia.global.base.net;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the running requests grouped by tag (usually the toString of the Activity or Fragment
 * that started them), so a screen can cancel all of its requests when it goes away. Observers
 * add their Disposable when subscribed and remove it when the request finishes.
 */
public class RequestManager {

    private static final RequestManager INSTANCE = new RequestManager();

    /**
     * A plain HashMap guarded by this object's lock through the synchronized methods. A tag with
     * no requests left has no entry.
     */
    private final Map<String, List<Disposable>> mRequests = new HashMap<>();

    private RequestManager() {
    }

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    public synchronized void add(String tag, Disposable disposable) {
        List<Disposable> disposables = mRequests.get(tag);
        if (disposables == null) {
            disposables = new ArrayList<>();
            mRequests.put(tag, disposables);
        }
        disposables.add(disposable);
    }

    public synchronized void remove(String tag, Disposable disposable) {
        List<Disposable> disposables = mRequests.get(tag);
        if (disposables == null) {
            return;
        }
        disposables.remove(disposable);
        // Dropping the empty list keeps the tags of finished screens from staying in the map.
        if (disposables.isEmpty()) {
            mRequests.remove(tag);
        }
    }

    /**
     * Disposes every request still registered under the tag; their observers get no further
     * calls.
     */
    public synchronized void cancelByTag(String tag) {
        // The list is taken out of the map before its entries are disposed, so a later add under
        // the same tag starts a new list.
        List<Disposable> disposables = mRequests.remove(tag);
        if (disposables == null) {
            return;
        }
        for (Disposable disposable : disposables) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
        }
    }

    public void cancelRequests(String tag) {
        cancelByTag(tag);
    }
}
