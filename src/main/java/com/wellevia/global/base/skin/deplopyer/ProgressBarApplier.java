/*
 * Replaces a ProgressBar's indeterminate drawable. A "color" resource is wrapped in a
 * ColorDrawable and a "drawable" resource is loaded as is; other views and types are ignored.
 */
package com.wellevia.global.base.skin.deplopyer;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ProgressBar;

import com.wellevia.global.base.skin.SkinAttr;
import com.wellevia.global.base.utils.DrawableUtil;

public class ProgressBarApplier implements SkinApplier {

    @Override
    public void apply(Context context, View view, SkinAttr skinAttr) {
        if (!(view instanceof ProgressBar)) {
            return;
        }

        Drawable drawable = null;
        if ("color".equals(skinAttr.type)) {
            int color = DrawableUtil.getColor(context, skinAttr.resId);
            drawable = new ColorDrawable(color);
        } else if ("drawable".equals(skinAttr.type)) {
            drawable = DrawableUtil.getDrawable(context, skinAttr.resId);
        }

        if (drawable != null) {
            ProgressBar progressBar = (ProgressBar) view;
            // Only the indeterminate drawable is replaced; the determinate progress drawable is
            // left as it was.
            progressBar.setIndeterminateDrawable(drawable);
        }
    }
}
