/*
 * Replaces a CheckBox's button image. Only a "drawable" attribute has an effect; it is loaded
 * through DrawableUtil and set with setButtonDrawable.
 */
package com.wellevia.global.base.skin.deplopyer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;

import com.wellevia.global.base.skin.SkinAttr;
import com.wellevia.global.base.utils.DrawableUtil;

public class CheckBoxApplier implements SkinApplier {

    @Override
    public void apply(Context context, View view, SkinAttr skinAttr) {
        // Views that are not CheckBox, and attributes of any type other than "drawable", leave the
        // view untouched.
        if (!(view instanceof CheckBox)) {
            return;
        }

        Drawable drawable = null;
        if ("drawable".equals(skinAttr.type)) {
            drawable = DrawableUtil.getDrawable(context, skinAttr.resId);
        }

        if (drawable != null) {
            CheckBox checkBox = (CheckBox) view;
            checkBox.setButtonDrawable(drawable);
        }
    }
}
