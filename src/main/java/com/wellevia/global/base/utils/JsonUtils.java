/*
 * Serializes and parses JSON through one static Gson, which is thread-safe and reusable. Parse
 * errors become a logged null.
 */
package com.wellevia.global.base.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * JSON conversion through one shared Gson instance.
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    public static String toJson(Object src) {
        // A null source gives the text "null".
        return GSON.toJson(src);
    }

    /**
     * Malformed JSON, or JSON of another shape, gives null.
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        try {
            // Null or empty input makes Gson return null without throwing.
            return GSON.fromJson(json, classOfT);
        } catch (JsonParseException e) {
            LogUtils.error("---JsonUtils--- fromJson failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * For generic types (a TypeToken's getType()); malformed JSON gives null.
     */
    public static <T> T fromJson(String json, Type typeOfT) {
        try {
            return GSON.fromJson(json, typeOfT);
        } catch (JsonParseException e) {
            LogUtils.error("---JsonUtils--- fromJson failed: " + e.getMessage());
            return null;
        }
    }
}
