/*
 * Keeps string overrides in memory, one map per locale in insertion order. A put replaces that
 * locale's whole map rather than merging into it.
 */
package com.wellevia.global.core.update;

import java.util.LinkedHashMap;
import java.util.Map;

class MapStringStore implements StringStore {
    private Map<String, Map<String, String>> entries = new LinkedHashMap<>();

    @Override
    public void put(String locale, Map<String, String> strings) {
        entries.put(locale, strings);
    }

    /**
     * Returns null when the locale has no map or its map lacks the key.
     */
    @Override
    public String getString(String locale, String key) {
        Map<String, String> map = entries.get(locale);
        if(entries.containsKey(locale) && entries.get(locale).containsKey(key)){
            return map.get(key);
        }
        return null;
    }

    @Override
    public void clear() {
        entries.clear();
    }
}
