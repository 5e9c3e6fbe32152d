/*
 * Probes for a class by name. A missing class, or one that fails to link or initialize, counts as
 * unavailable.
 */
package com.wellevia.global.base.utils;

/**
 * Checks whether an optional third-party SDK is on the class path.
 */
public class ClassUtil {

    public static boolean isClassAvailable(String className) {
        try {
            // When found, forName also loads the class and runs its static initializer.
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    public static boolean isAdjustAvailable() {
        return isClassAvailable("com.adjust.sdk.Adjust");
    }
}
