/*
 * Provides the steps that hide the system bars on SDK windows, in a fixed order for dialogs:
 * beforeDialogShow before show(), then afterDialogShow, then finishDialogShow. beginWindowChange
 * and endWindowChange run the same sequence. Each step writes a debug line only while this class's
 * own flag is on, which is separate from LogUtils' flag.
 */
package com.wellevia.global.base.utils;

import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

/**
 * Keeps the game's full-screen mode while SDK windows are shown. Activities hide the system bars
 * in applyWindowStyle. A dialog is shown not focusable, so taking focus does not bring the system
 * bars back; once it is showing it hides the bars itself and becomes focusable again. The steps
 * are logged when setEnabled(true) is set.
 */
public class DebugUtils {

    private static final String TAG = "DebugUtils";

    /**
     * volatile, so a change made on one thread is seen by window code on other threads without
     * locking.
     */
    private static volatile boolean sEnabled = false;

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    /**
     * Hides the status and navigation bars; a swipe shows them for a moment.
     */
    public static void applyWindowStyle(Window window) {
        log("applyWindowStyle", window);
        // The compat controller works against the window's decor view, so the same calls hide the
        // bars on old and new API levels.
        WindowInsetsControllerCompat controller =
                WindowCompat.getInsetsController(window, window.getDecorView());
        // Bars revealed by a swipe are transient and hide again by themselves.
        controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        controller.hide(WindowInsetsCompat.Type.systemBars());
    }

    /**
     * Call before show(): makes the window not focusable.
     */
    public static void beforeDialogShow(Window window) {
        log("beforeDialogShow", window);
        // Passing the same value as value and mask sets only this bit and leaves the other window
        // flags as they are.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * Call after show(): hides the system bars for the now attached window.
     */
    public static void afterDialogShow(Window window) {
        log("afterDialogShow", window);
        applyWindowStyle(window);
    }

    /**
     * Call last: makes the window focusable again.
     */
    public static void finishDialogShow(Window window) {
        log("finishDialogShow", window);
        // Until this runs, the window takes no focus or key input, so a dialog with text fields
        // cannot be typed into.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * Same as beforeDialogShow, for windows that end with endWindowChange.
     */
    public static void beginWindowChange(Window window) {
        beforeDialogShow(window);
    }

    /**
     * afterDialogShow and finishDialogShow in one call.
     */
    public static void endWindowChange(Window window) {
        // Order matters: the bars are hidden while the window still cannot take focus, and only
        // then is the flag cleared.
        afterDialogShow(window);
        finishDialogShow(window);
    }

    /**
     * Removes the window's enter and exit animations.
     */
    public static void disableWindowAnimation(Window window) {
        log("disableWindowAnimation", window);
        // 0 means no animation style resource, so the window appears and leaves without a
        // transition.
        window.setWindowAnimations(0);
    }

    private static void log(String step, Window window) {
        if (sEnabled) {
            // The window's string form is appended so that steps of different windows can be told
            // apart.
            Log.d(TAG, step + ": " + window);
        }
    }
}
