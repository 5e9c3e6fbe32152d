/*
 * Gson and org.json helpers that turn failures into fixed results instead of exceptions. The
 * parsers return null on any exception, toJson returns "" for null, and getJsonString returns ""
 * when the text is not a JSON object or the field is missing. A new Gson instance is built on
 * every call.
 */
package com.wellevia.dfga.sdk.net;

import com.wellevia.dfga.sdk.gson.AnnotationExclusionStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonUtils {

    public static <T> T fromJsonWithExpose(String json, TypeToken<T> typeOfT) {
        try {
            // Only fields marked with Gson's @Expose annotation are read.
            GsonBuilder builder = new GsonBuilder()
                    .excludeFieldsWithoutExposeAnnotation();
            Gson gson = builder.create();
            return gson.fromJson(json, typeOfT.getType());
        } catch (Exception ex) {
            return null;
        }
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(json, classOfT);
        } catch (Exception ex) {
            return null;
        }
    }

    public static String toJson(Object src) {
        if (src == null) return "";
        AnnotationExclusionStrategy skipper = new AnnotationExclusionStrategy();
        Gson gson = new GsonBuilder()
                .serializeNulls()
                .disableHtmlEscaping()
                .setExclusionStrategies(skipper).create();
        return gson.toJson(src);
    }

    public static String mapToJson(Map<String, String> map) {
        if (map == null || map.size() < 1) {
            // A null or empty map gives "{}", never the empty string.
            return "{}";
        }
        // The map is copied into a HashMap, so key order in the output does not follow the
        // caller's insertion order.
        return new JSONObject(new HashMap<>(map)).toString();
    }

    public static String getJsonString(String json, String name) {
        String value = "";
        try {
            JSONObject jsonObject = new JSONObject(json);
            // A missing key throws JSONException, which leaves value as "".
            value = jsonObject.getString(name);
        } catch (JSONException e) {
        }
        return value;
    }

}
