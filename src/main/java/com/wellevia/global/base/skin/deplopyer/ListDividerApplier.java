/*
 * Skins a ListView's divider from either a color or a drawable resource. Other views and other
 * attribute types are ignored.
 */
package com.wellevia.global.base.skin.deplopyer;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;

import com.wellevia.global.base.skin.SkinAttr;
import com.wellevia.global.base.utils.DrawableUtil;

public class ListDividerApplier implements SkinApplier {

    @Override
    public void apply(Context context, View view, SkinAttr skinAttr) {
        if (!(view instanceof ListView)) {
            return;
        }

        ListView listView = (ListView) view;
        if ("color".equals(skinAttr.type)) {
            int color = DrawableUtil.getColor(context, skinAttr.resId);
            // setDivider recomputes the divider height from the drawable's intrinsic height, which
            // is -1 for a ColorDrawable. The old height is therefore saved first and restored
            // afterwards, so the line keeps its thickness.
            int dividerHeight = listView.getDividerHeight();
            listView.setDivider(new ColorDrawable(color));
            listView.setDividerHeight(dividerHeight);
        } else if ("drawable".equals(skinAttr.type)) {
            listView.setDivider(DrawableUtil.getDrawable(context, skinAttr.resId));
        }
    }
}
