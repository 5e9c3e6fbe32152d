/*
 * Every lookup goes through loadConfig, which parses the asset once into sConfig and lays the
 * overrides over it; the many getters are aliases over getString, getInt and getStringArray.
 * setOverride clears sConfig, so the next lookup reads the file again with all current overrides.
 * Two threads reading on a cold cache may both parse the file, and the last to finish is kept.
 */
package com.wellevia.global.base.update.config;

import android.content.Context;
import android.content.res.Resources;

import com.wellevia.global.base.utils.FileUtils;
import com.wellevia.global.base.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reads the game SDK's settings (app id, keys, domains, third-party ids) from the asset
 * globalsdk_config.json: one flat JSON object, read on first use and then kept. A missing or
 * unreadable file counts as having no keys and is read again on the next call.
 *
 * <p>The lookups by key come under several names; those without a "required" flag treat the key
 * as required, and a missing required key throws Resources.NotFoundException.
 */
public class ConfigReader {

    private static final String CONFIG_FILE = "globalsdk_config.json";

    /**
     * Volatile, so a config parsed on one thread is seen whole by another. Null means not read
     * yet, or dropped by setOverride.
     */
    private static volatile JSONObject sConfig;

    /**
     * Values are stored already wrapped by JSONObject.wrap, so a String[] becomes a JSONArray that
     * can be put straight into the parsed config.
     */
    private static final Map<String, Object> sOverrides = new ConcurrentHashMap<>();

    /**
     * Same as getString(context, key, true).
     */
    public static String getString(Context context, String key) {
        return getString(context, key, true);
    }

    /**
     * The value as text (a number in the file gives its digits). A missing key throws
     * Resources.NotFoundException when required, and gives "" otherwise.
     */
    public static String getString(Context context, String key, boolean required) {
        JSONObject config = loadConfig(context);
        // isNull is true for an absent key and also for an explicit JSON null, so "key": null
        // counts as missing.
        if (config.isNull(key)) {
            if (required) {
                throw new Resources.NotFoundException(CONFIG_FILE + " has no " + key);
            }
            return "";
        }
        // optString turns a number into text, so "appId": 1001 gives "1001".
        return config.optString(key);
    }

    /**
     * A required number; a value that is not an integer throws NumberFormatException.
     */
    public static int getInt(Context context, String key) {
        // The value is trimmed first, so " 42 " parses as 42, while "42.5" or an empty value
        // throws NumberFormatException.
        return Integer.parseInt(getString(context, key).trim());
    }

    /**
     * A required array of strings.
     */
    public static String[] getStringArray(Context context, String key) {
        // A key that holds a single string rather than an array counts as missing here.
        JSONArray array = loadConfig(context).optJSONArray(key);
        if (array == null) {
            throw new Resources.NotFoundException(CONFIG_FILE + " has no array " + key);
        }
        String[] values = new String[array.length()];
        for (int i = 0; i < values.length; i++) {
            values[i] = array.optString(i);
        }
        return values;
    }

    /**
     * Same as getString(context, key).
     */
    public static String getConfig(Context context, String key) {
        return getString(context, key);
    }

    /**
     * Same as getString(context, key, required).
     */
    public static String getConfig(Context context, String key, boolean required) {
        return getString(context, key, required);
    }

    /**
     * Same as getString(context, key).
     */
    public static String getConfigValue(Context context, String key) {
        return getString(context, key);
    }

    /**
     * Same as getString(context, key, required).
     */
    public static String getValue(Context context, String key, boolean required) {
        return getString(context, key, required);
    }

    /**
     * Same as getString(context, key).
     */
    public static String readConfig(Context context, String key) {
        return getString(context, key);
    }

    /**
     * Same as getString(context, key, required).
     */
    public static String readString(Context context, String key, boolean required) {
        return getString(context, key, required);
    }

    /**
     * Same as getString(context, key).
     */
    public static String readRequiredString(Context context, String key) {
        return getString(context, key);
    }

    /**
     * Same as getString(context, key).
     */
    public static String readValue(Context context, String key) {
        return getString(context, key);
    }

    /**
     * Makes key read as value (a String, a number, or a String[] for array keys) instead of the
     * file's entry, e.g. to point the domain keys at another server; a null value drops it. Set it
     * before the value is first used: some readers keep what they read.
     */
    public static void setOverride(String key, Object value) {
        if (value == null) {
            sOverrides.remove(key);
        } else {
            sOverrides.put(key, JSONObject.wrap(value));
        }
        // Setting sConfig to null makes the next lookup open and parse the asset again, so each
        // change costs one file read.
        sConfig = null;
    }

    private static JSONObject loadConfig(Context context) {
        JSONObject config = sConfig;
        if (config != null) {
            return config;
        }
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            config = new JSONObject(FileUtils.readStream(in));
            // Overrides are laid on after parsing, so an override wins over the file's entry and
            // can also add a key the file lacks.
            for (Map.Entry<String, Object> entry : sOverrides.entrySet()) {
                config.put(entry.getKey(), entry.getValue());
            }
            // Only a fully built config is published, so other threads never see one without its
            // overrides.
            sConfig = config;
            return config;
        } catch (IOException | JSONException e) {
            LogUtils.error("---ConfigReader--- cannot read " + CONFIG_FILE + ": " + e.getMessage());
            // Nothing is cached on failure, so the error is logged on every such lookup. Overrides
            // are not applied to this empty object, so they read as missing too.
            return new JSONObject();
        }
    }
}
