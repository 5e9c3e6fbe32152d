/*
 * Offers four independent checks, each returning a boolean without throwing: a class lookup, the
 * current stack, installed manager apps and framework files on disk. Callers combine the results
 * themselves. hasXposedPackage depends on AppContext.init having run, and without it answers
 * false.
 */
package com.wellevia.dfga.sdk.utils;

import android.content.Context;

import java.io.File;

/**
 * Signs of the Xposed hooking framework, reported as the "xposed" flag of the device data.
 */
public abstract class XposedDetector {
    private static final String BRIDGE_CLASS = "de.robv.android.xposed.XposedBridge";

    public static boolean hasXposedClass() {
        try {
            // initialize=false loads the class without running its static initialiser; any
            // Throwable, linkage errors included, counts as absent.
            Class.forName(BRIDGE_CLASS, false, ClassLoader.getSystemClassLoader());
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Xposed calls hooked methods through its bridge, which then shows up in any stack trace.
     */
    public static boolean hasXposedStack() {
        // A new Throwable captures the calling thread's stack without being thrown, so only the
        // frames of this call are inspected.
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            if (element.getClassName().startsWith("de.robv.android.xposed")) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasXposedPackage() {
        Context context = AppContext.getContext();
        // Before AppContext.init this answers false rather than throwing.
        if (context == null) {
            return false;
        }
        String[] packages = {"de.robv.android.xposed.installer", "org.meowcat.edxposed.manager",
                "org.lsposed.manager"};
        for (String pkg : packages) {
            if (AppUtils.isAppInstalled(context, pkg)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasXposedFile() {
        return new File("/system/framework/XposedBridge.jar").exists()
                || new File("/system/lib/libxposed_art.so").exists();
    }
}
