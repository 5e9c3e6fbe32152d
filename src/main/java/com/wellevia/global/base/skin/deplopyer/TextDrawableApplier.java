/*
 * Places a skin drawable to the left of a TextView's text. "drawable" and "mipmap" resources are
 * loaded through DrawableUtil; other views and types change nothing.
 */
package com.wellevia.global.base.skin.deplopyer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.wellevia.global.base.skin.SkinAttr;
import com.wellevia.global.base.utils.DrawableUtil;

public class TextDrawableApplier implements SkinApplier {

    @Override
    public void apply(Context context, View view, SkinAttr skinAttr) {
        if (!(view instanceof TextView)) {
            return;
        }

        Drawable drawable = null;
        TextView textView = (TextView) view;
        if ("drawable".equals(skinAttr.type)) {
            drawable = DrawableUtil.getDrawable(context, skinAttr.resId);
        } else if ("mipmap".equals(skinAttr.type)) {
            drawable = DrawableUtil.getDrawable(context, skinAttr.resId);
        }

        if (drawable != null) {
            // setCompoundDrawables draws a drawable using its existing bounds, so the bounds are
            // first set to the drawable's intrinsic size.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // The top, right and bottom slots are passed as null, so any drawables already in
            // those slots are removed.
            textView.setCompoundDrawables(drawable, null, null, null);
        }
    }
}
