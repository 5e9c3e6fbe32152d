/*
 * Sets a TextView's text color from a "color" resource, loaded as a ColorStateList so that
 * per-state colors survive the skin change. Other views and types are ignored.
 */
package com.wellevia.global.base.skin.deplopyer;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import com.wellevia.global.base.skin.SkinAttr;
import com.wellevia.global.base.utils.DrawableUtil;

public class TextColorApplier implements SkinApplier {

    @Override
    public void apply(Context context, View view, SkinAttr skinAttr) {
        if (!(view instanceof TextView)) {
            return;
        }

        if ("color".equals(skinAttr.type)) {
            ColorStateList colorStateList = DrawableUtil.getColorStateList(context, skinAttr.resId);
            TextView textView = (TextView) view;
            textView.setTextColor(colorStateList);
        }
    }
}
