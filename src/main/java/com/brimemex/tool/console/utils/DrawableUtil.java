/*
 * Looks up the console's drawables by name through RUtil and loads them from the context's
 * resources.
 */
package com.brimemex.tool.console.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Drawables of the console, looked up by name like its other resources.
 */
public class DrawableUtil {

    /**
     * The floating console button's background, the drawable "console_button_bg".
     */
    public static Drawable getConsoleButtonBackground(Context context) {
        return context.getResources().getDrawable(RUtil.getResDrawableId(context, "console_button_bg"));
    }
}
