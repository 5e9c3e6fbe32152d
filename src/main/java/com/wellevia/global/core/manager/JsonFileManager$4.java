/*
 * Gson TypeToken subclass that keeps the Map<String, String> type argument at run time, which a
 * plain class literal loses to erasure.
 */
package com.wellevia.global.core.manager;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

class JsonFileManager$4 extends TypeToken<Map<String, String>> {
}
