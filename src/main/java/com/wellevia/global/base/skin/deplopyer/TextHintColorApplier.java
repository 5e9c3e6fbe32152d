/*
 * Sets a TextView's hint color from a "color" resource loaded as a ColorStateList. Only TextView
 * targets with the "color" type are changed.
 */
package com.wellevia.global.base.skin.deplopyer;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import com.wellevia.global.base.skin.SkinAttr;
import com.wellevia.global.base.utils.DrawableUtil;

public class TextHintColorApplier implements SkinApplier {

    @Override
    public void apply(Context context, View view, SkinAttr skinAttr) {
        if (!(view instanceof TextView)) {
            return;
        }

        TextView textView = (TextView) view;
        if ("color".equals(skinAttr.type)) {
            ColorStateList colorStateList = DrawableUtil.getColorStateList(context, skinAttr.resId);
            textView.setHintTextColor(colorStateList);
        }
    }
}
