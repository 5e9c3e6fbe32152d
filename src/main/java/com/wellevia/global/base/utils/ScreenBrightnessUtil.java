/*
 * Reads and overrides the screen brightness of one activity window and toggles its keep-screen-on
 * flag. setBrightness and restoreBrightness both go through applyBrightness, which rewrites the
 * window's LayoutParams. restoreBrightness writes the negative "no override" value, and
 * getBrightness treats any negative value as that state and falls back to the system setting.
 * Keep-screen-on is a separate window flag that the brightness calls never touch.
 */
package com.wellevia.global.base.utils;

import android.app.Activity;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

/**
 * Controls the brightness and keep-screen-on state of an activity's window. Brightness runs from
 * 0 to 1 and only affects this window; the system setting is never changed. The setters must run
 * on the UI thread.
 */
public class ScreenBrightnessUtil {

    /**
     * The brightness set on the window, or the system brightness scaled to 0..1 when the window
     * follows the system.
     */
    public static float getBrightness(Activity activity) {
        float brightness = activity.getWindow().getAttributes().screenBrightness;
        // A negative value, as written by restoreBrightness, means the window follows the system
        // setting.
        if (brightness >= 0) {
            return brightness;
        }
        // The system setting is an integer from 0 to 255. If it cannot be read, 255 is used, so
        // the fallback reports full brightness.
        int system = Settings.System.getInt(activity.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, 255);
        // Example: a system value of 128 gives 128 / 255f ≈ 0.502.
        return system / 255f;
    }

    public static void setBrightness(Activity activity, float brightness) {
        applyBrightness(activity.getWindow(), brightness);
    }

    /**
     * Hands brightness back to the system setting.
     */
    public static void restoreBrightness(Activity activity) {
        applyBrightness(activity.getWindow(), WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
    }

    public static void enablePermanentBrightness(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static void disablePermanentBrightness(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private static void applyBrightness(Window window, float brightness) {
        // The changed params have to be passed back through setAttributes; editing the field alone
        // does not update the window.
        WindowManager.LayoutParams params = window.getAttributes();
        params.screenBrightness = brightness;
        window.setAttributes(params);
    }
}
