/*
 * Replaces an AbsListView's selector from a skin attribute. A "color" resource is wrapped in a
 * ColorDrawable and a "drawable" resource is loaded through DrawableUtil; the result becomes the
 * list's selector.
 */
package com.wellevia.global.base.skin.deplopyer;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AbsListView;

import com.wellevia.global.base.skin.SkinAttr;
import com.wellevia.global.base.utils.DrawableUtil;

public class AbsListSelectorApplier implements SkinApplier {

    @Override
    public void apply(Context context, View view, SkinAttr skinAttr) {
        // Views that are not AbsListView are skipped without error, so this applier can be offered
        // to any view.
        if (!(view instanceof AbsListView)) {
            return;
        }

        Drawable drawable = null;
        if ("color".equals(skinAttr.type)) {
            int color = DrawableUtil.getColor(context, skinAttr.resId);
            drawable = new ColorDrawable(color);
        } else if ("drawable".equals(skinAttr.type)) {
            drawable = DrawableUtil.getDrawable(context, skinAttr.resId);
        }

        // Any other attribute type leaves drawable null, and the current selector is kept.
        if (drawable != null) {
            AbsListView absListView = (AbsListView) view;
            absListView.setSelector(drawable);
        }
    }
}
