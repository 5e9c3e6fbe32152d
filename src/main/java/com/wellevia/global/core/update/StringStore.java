/*
 * Locale-keyed string overrides: one map per language code, looked up by entry key.
 */
package com.wellevia.global.core.update;

import java.util.Map;

interface StringStore {
    void put(String languageCode, Map<String, String> stringMap);
    String getString(String languageCode, String key);
    void clear();
}
