/*
 * Turns error messages and exception stack traces into error events through EventGenerator, with 8
 * as the default category. Both paths return without sending anything when the context is null.
 */
package com.wellevia.dfga.sdk.manager;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.dfga.sdk.core.generate.EventGenerator;
import com.wellevia.dfga.sdk.utils.Logger;
import com.wellevia.dfga.sdk.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 日志错误日志
 *
 */
public abstract class ErrorReporter {

    /**
     * 发送错误信息
     */
    public static void logEvent(Context context, String msg) {
        logEvent(context, msg, null);
    }

    /**
     * 发送错误信息
     */
    public static void logEvent(Context context, String msg, Map principalMap) {
        if (context == null) {
            Logger.w("Context is null");
            return;
        }
        // Plain messages always go out with category 8 and level "2005".
        EventGenerator.getInstance().generateErrorEvent(context, 8, "2005", msg, principalMap);
    }

    /**
     * 发送异常堆栈信息
     */
    public static void logException(Context context, String m, String category, int level, Exception e, Map params) {
        // Logged before the context check, so the warning appears even when no event is sent.
        Logger.w("m = " + m + ", msg = " + StringUtils.stackTraceToString(e));
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(category)) {
            category = "8";
        }
        // A caller's map is changed in place: "method" and "stackTrace" are added to it, replacing
        // any existing values under those keys.
        params = params == null ? new HashMap() : params;
        params.put("method", m);
        params.put("stackTrace", StringUtils.stackTraceToString(e));
        // category must parse as an int; a non-numeric value throws NumberFormatException before
        // the event is generated.
        EventGenerator.getInstance().generateErrorEvent(context, Integer.parseInt(category), String.valueOf(level), e.toString(), params);
    }
}
