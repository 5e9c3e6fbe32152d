/*
 * Wraps the JSON object of a nav bar style and reads every entry as a string through one private
 * lookup, so each getter gives null for a missing entry, a JSON-null entry or a style that could
 * not be parsed. The object is parsed once in the constructor and never changed afterwards, so the
 * getters can be called in any order.
 */
package com.wellevia.global.core.web.models;

import com.wellevia.global.base.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The nav bar style decoded from a page's barStyle parameter, e.g.
 * {"barState":"1","refreshState":"0","browserState":"0","backState":"1","forwardState":"1"}.
 * A "...State" of "1" shows that part; "browser" is the home button, which opens the page in the
 * browser. An absent key gives null, except closeState, which is "1" unless the style hides the
 * close button.
 */
public class BarStyleConfig {

    /**
     * Null when the constructor's JSON could not be parsed; get() checks for that before every
     * lookup.
     */
    private JSONObject rawStyle;

    /**
     * Unparsable JSON is logged and leaves getRawStyle() null, so every getter gives its default.
     */
    public BarStyleConfig(String json) {
        // The NullPointerException catch covers a null json, which also leaves rawStyle null.
        try {
            rawStyle = new JSONObject(json);
        } catch (JSONException | NullPointerException e) {
            LogUtils.error("BarStyleConfig parse error: " + e);
        }
    }

    public JSONObject getRawStyle() {
        return rawStyle;
    }

    /**
     * "top", "bottom", "left" or "right".
     */
    public String getPosition() {
        return get("position");
    }

    public String getWebBackground() {
        return get("webBgColor");
    }

    public String getNavVisible() {
        return get("barState");
    }

    public String getNavBackground() {
        return get("barBgColor");
    }

    public String getNavBgIcon() {
        return get("barBgImg");
    }

    public String getBackIcon() {
        return get("backImg");
    }

    public String getRefreshIcon() {
        return get("refreshImg");
    }

    public String getForwardIcon() {
        return get("forwardImg");
    }

    public String getHomeIcon() {
        return get("browserImg");
    }

    public String getCloseIcon() {
        return get("closeImg");
    }

    public String getForwardVisible() {
        return get("forwardState");
    }

    public String getHomeVisible() {
        return get("browserState");
    }

    public String getBackVisible() {
        return get("backState");
    }

    public String getRefreshVisible() {
        return get("refreshState");
    }

    public String getCloseVisible() {
        // closeState alone has a default: for {"barState":"1"} this gives "1", while
        // getBackVisible() gives null for the same style.
        String state = get("closeState");
        return state == null ? "1" : state;
    }

    public String getProgressColor() {
        return get("progressColor");
    }

    private String get(String key) {
        // has() and isNull() are checked first so that a JSON null comes back as null and not as
        // text from optString.
        if (rawStyle == null || !rawStyle.has(key) || rawStyle.isNull(key)) {
            return null;
        }
        // A number or boolean comes back as its text, e.g. {"barState":1} gives "1".
        return rawStyle.optString(key);
    }

    @Override
    public String toString() {
        return "BarStyleConfig{" + rawStyle + '}';
    }
}
