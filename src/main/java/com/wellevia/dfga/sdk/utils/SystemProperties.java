/*
 * One shared instance reads a system property by calling the hidden class's static get(String)
 * through reflection, looking the method up again on each call.
 */
package com.wellevia.dfga.sdk.utils;

import java.lang.reflect.Method;

/**
 * Reads Android system properties (e.g. "ro.secure") through the hidden
 * android.os.SystemProperties class; an unreadable property reads as "".
 */
public class SystemProperties {
    private static final SystemProperties INSTANCE = new SystemProperties();

    private SystemProperties() {
    }

    public static SystemProperties getInstance() {
        return INSTANCE;
    }

    public String get(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            // The receiver is null because get is static.
            Object value = get.invoke(null, key);
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            Logger.d("---SystemProperties---get " + key + ": " + e);
            return "";
        }
    }
}
