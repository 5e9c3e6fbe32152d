/*
 * Resolves drawables, colors and color state lists for a context. The name-based overloads first
 * turn a name into an id, then take the same path as the id-based ones.
 */
package com.wellevia.global.base.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.wellevia.global.base.commom.ResourceHelper;

/**
 * Loads drawables and colors through ContextCompat, so the context's theme applies on every API
 * level. The String overloads look the resource up by name through ResourceHelper first.
 */
public class DrawableUtil {

    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    public static Drawable getDrawable(Context context, String name) {
        return getDrawable(context, ResourceHelper.getDrawableId(context, name));
    }

    public static int getColor(Context context, int resId) {
        // Returns a packed ARGB int, not a resource id, so it can be passed directly to
        // setTextColor or setBackgroundColor.
        return ContextCompat.getColor(context, resId);
    }

    public static int getColor(Context context, String name) {
        return getColor(context, ResourceHelper.getColorId(context, name));
    }

    public static ColorStateList getColorStateList(Context context, int resId) {
        // Keeps the per-state colors, such as pressed and disabled, that getColor would collapse
        // into the default color.
        return ContextCompat.getColorStateList(context, resId);
    }
}
