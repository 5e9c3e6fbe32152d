/*
 * Keeps the screen size read from an activity in a shared singleton, and falls back to the system
 * display metrics while none has been read. It also converts dp to pixels. Calling init again
 * replaces the stored size.
 */
package com.wellevia.global.core.web.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen size and dp conversion for the web dialog. init(Activity) takes the real size of the
 * game's display; before that the system metrics are used.
 */
public class DisplayUtil {

    private static final DisplayUtil INSTANCE = new DisplayUtil();

    private int screenWidth;
    private int screenHeight;

    private DisplayUtil() {
    }

    public static DisplayUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Reads the full display size of the activity's window, system bars included.
     */
    public void init(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics counts the whole display, so the size includes the area under the status
        // and navigation bars.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public int getScreenWidth() {
        // Zero means init has not run; the fallback then comes from the system resources, not from
        // the real display size.
        return screenWidth > 0 ? screenWidth : Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return screenHeight > 0 ? screenHeight : Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Converts dp to whole pixels, rounding to the nearest.
     */
    public int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds: 10dp at density 2.75 is 27.5 + 0.5 = 28 pixels.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
