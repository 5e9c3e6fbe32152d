/*
 * Reads one SDK's parameters from the shared settings through ConfigReader and returns them as a
 * string array. Every failure path ends in an empty array, never null or an exception from the
 * JSON parsing.
 */
package com.wellevia.sdkinfosync;

import android.content.Context;

import com.wellevia.global.base.update.config.ConfigReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parameters shared between the SDKs of the game (the global SDK, dfga), kept in the settings
 * file globalsdk_config.json: under a key named after the SDK (e.g. "globalSdk", "dfgaSdk") an
 * object whose entries are the parameters, each an array of strings (or one string).
 */
public class SDKInfoSyncAPI {

    /**
     * Lookups in the settings file.
     */
    public static class ConfigFile {

        /**
         * The values of one parameter of one SDK; an empty array when the SDK or the parameter is
         * not in the settings file.
         */
        public static String[] getSDKParamArray(Context context, String sdkName, String key) {
            String sdkParams = ConfigReader.getString(context, sdkName, false);
            // An empty string means the SDK is absent from the settings.
            if (sdkParams.isEmpty()) {
                return new String[0];
            }
            try {
                JSONObject params = new JSONObject(sdkParams);
                JSONArray array = params.optJSONArray(key);
                // optJSONArray gives null for a missing key or a value that is not an array, so
                // single values are handled here.
                if (array == null) {
                    String value = params.optString(key, "");
                    // A single value is wrapped: {"k":"x"} gives ["x"], a number 5 gives ["5"],
                    // and a missing or empty k gives [].
                    return value.isEmpty() ? new String[0] : new String[]{value};
                }
                String[] values = new String[array.length()];
                for (int i = 0; i < values.length; i++) {
                    // Each element is read as a string, so [1,"a"] gives ["1","a"].
                    values[i] = array.optString(i);
                }
                return values;
            } catch (JSONException e) {
                // Malformed JSON is treated like an absent SDK.
                return new String[0];
            }
        }
    }
}
