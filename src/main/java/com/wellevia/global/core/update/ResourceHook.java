/*
 * Holds one shared override store and hands out Context and Resources wrappers that read from it.
 * Until initialize creates the store, both wrap methods return their argument unchanged, and
 * putStrings or clearStrings would find a null store.
 */
package com.wellevia.global.core.update;

import android.content.Context;
import android.content.res.Resources;

import java.util.Map;

public abstract class ResourceHook {
    private static StringStore store;
    private static boolean initialized = false;
    public static void initialize(Context base) {
        if (initialized) {
            return;
        }
        initialized = true;

        createStore();
    }

    public static Context wrapContext(Context newBase) {
        return initialized ? PatchedContext.wrap(newBase, store) : newBase;
    }

    private static void createStore() {
        store = new MapStringStore();
    }

    /**
     * Each call builds a new wrapper, and all of them share the one store.
     */
    public static Resources wrapResources(Resources base) {
        if (initialized) {
            return new PatchedResources(base, store);
        }
        return base;
    }

    public static void putStrings(String language, Map<String, String> stringMap) {
        store.put(language, stringMap);
    }

    public static void clearStrings() {
        store.clear();
    }
}
