/*
 * Resolves drawables and colors through ResourcesCompat with the context's own theme, so theme
 * attributes inside the resources are applied. The skin methods look a resource up by name through
 * ResourceHelper, fall back to a second name only when the first lookup returns 0, and then
 * resolve the chosen id with the themed getters.
 */
package com.wellevia.global.base.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;

import com.wellevia.global.base.commom.ResourceHelper;

/**
 * Resolves drawables and colors against the context's theme, and picks skin resources: a skin
 * resource is used when the app ships one under the skin name, otherwise the SDK default named
 * after it is used.
 */
public class ThemeResourceHelper {

    public static Drawable getDrawable(Context context, int resId) {
        // Passing context.getTheme lets drawables that refer to ?attr values resolve against the
        // current activity theme.
        return ResourcesCompat.getDrawable(context.getResources(), resId, context.getTheme());
    }

    public static int getColor(Context context, int resId) {
        return ResourcesCompat.getColor(context.getResources(), resId, context.getTheme());
    }

    public static ColorStateList getColorStateList(Context context, int resId) {
        return ResourcesCompat.getColorStateList(context.getResources(), resId, context.getTheme());
    }

    /**
     * The drawable named skinName, or the drawable named defaultName when there is no such skin
     * drawable.
     */
    public static Drawable getSkinDrawable(Context context, String skinName, String defaultName) {
        // The fallback runs only when this lookup returns 0.
        int resId = ResourceHelper.getDrawableId(context, skinName);
        if (resId == 0) {
            resId = ResourceHelper.getDrawableId(context, defaultName);
        }
        // If defaultName is missing as well, resId stays 0, and the framework lookup throws
        // Resources.NotFoundException instead of returning null.
        return getDrawable(context, resId);
    }

    /**
     * The color named skinName, or the color named defaultName when there is no such skin color.
     */
    public static int getSkinColor(Context context, String skinName, String defaultName) {
        int resId = ResourceHelper.getColorId(context, skinName);
        if (resId == 0) {
            resId = ResourceHelper.getColorId(context, defaultName);
        }
        // As in getSkinDrawable, an id of 0 after the fallback makes the color lookup throw
        // Resources.NotFoundException.
        return getColor(context, resId);
    }
}
