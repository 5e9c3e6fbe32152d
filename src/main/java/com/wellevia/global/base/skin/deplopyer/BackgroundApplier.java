/*
 * Skins the background of any View without a type check: a "color" attribute sets a plain
 * background color, a "drawable" attribute replaces the background drawable, and other types
 * change nothing.
 */
package com.wellevia.global.base.skin.deplopyer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.wellevia.global.base.skin.SkinAttr;
import com.wellevia.global.base.utils.DrawableUtil;

public class BackgroundApplier implements SkinApplier {

    @Override
    public void apply(Context context, View view, SkinAttr skinAttr) {
        if ("color".equals(skinAttr.type)) {
            int color = DrawableUtil.getColor(context, skinAttr.resId);
            view.setBackgroundColor(color);
        } else if ("drawable".equals(skinAttr.type)) {
            Drawable drawable = DrawableUtil.getDrawable(context, skinAttr.resId);
            view.setBackground(drawable);
        }
    }
}
