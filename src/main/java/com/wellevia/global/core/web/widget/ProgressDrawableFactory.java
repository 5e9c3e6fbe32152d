/*
 * Builds a layered drawable for a ProgressBar: a transparent background layer, and a start-to-end
 * gradient clipped from the start edge according to the progress level.
 */
package com.wellevia.global.core.web.widget;

import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;

/**
 * Builds the nav bar's progress drawable from the style's progress colour.
 */
class ProgressDrawableFactory {

    /**
     * colorList is one colour ("#FF8800") or several separated by commas, which are drawn as a
     * left-to-right gradient. The track stays transparent. A colour that cannot be parsed throws
     * IllegalArgumentException.
     */
    static Drawable create(String colorList) {
        String[] parts = colorList.split(",");
        // GradientDrawable needs at least two colours, so the array has room for two even when one
        // colour is given.
        int[] colors = new int[Math.max(parts.length, 2)];
        for (int i = 0; i < parts.length; i++) {
            colors[i] = Color.parseColor(parts[i].trim());
        }
        if (parts.length == 1) {
            // A single colour such as "#FF8800" becomes the flat gradient {#FF8800, #FF8800}.
            colors[1] = colors[0];
        }
        GradientDrawable bar = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        ClipDrawable progress = new ClipDrawable(bar, Gravity.START, ClipDrawable.HORIZONTAL);
        LayerDrawable layers = new LayerDrawable(new Drawable[]{new ColorDrawable(Color.TRANSPARENT), progress});
        // These ids let ProgressBar find the layers and set the clip level of the progress layer.
        layers.setId(0, android.R.id.background);
        layers.setId(1, android.R.id.progress);
        return layers;
    }
}
