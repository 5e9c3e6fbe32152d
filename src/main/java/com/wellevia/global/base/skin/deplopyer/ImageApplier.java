/*
 * Replaces an ImageView's image from a skin attribute. A "color" resource is turned into a
 * ColorDrawable, while "drawable" and "mipmap" resources are both loaded through DrawableUtil.
 */
package com.wellevia.global.base.skin.deplopyer;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.wellevia.global.base.skin.SkinAttr;
import com.wellevia.global.base.utils.DrawableUtil;

public class ImageApplier implements SkinApplier {

    @Override
    public void apply(Context context, View view, SkinAttr skinAttr) {
        if (!(view instanceof ImageView)) {
            return;
        }

        Drawable drawable = null;
        if ("color".equals(skinAttr.type)) {
            int color = DrawableUtil.getColor(context, skinAttr.resId);
            drawable = new ColorDrawable(color);
        } else if ("drawable".equals(skinAttr.type)) {
            drawable = DrawableUtil.getDrawable(context, skinAttr.resId);
        } else if ("mipmap".equals(skinAttr.type)) {
            drawable = DrawableUtil.getDrawable(context, skinAttr.resId);
        }

        // An unknown type leaves drawable null, so the current image stays in place.
        if (drawable != null) {
            ImageView imageView = (ImageView) view;
            imageView.setImageDrawable(drawable);
        }
    }
}
