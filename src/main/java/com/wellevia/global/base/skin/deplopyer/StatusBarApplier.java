/*
 * Colors the status bar of the Window behind a view, finding that Window by reflection through
 * ReflectionHelper. Only "color" attributes are applied.
 */
package com.wellevia.global.base.skin.deplopyer;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;

import com.wellevia.global.base.skin.ReflectionHelper;
import com.wellevia.global.base.skin.SkinAttr;
import com.wellevia.global.base.utils.DrawableUtil;

public class StatusBarApplier implements SkinApplier {

    @Override
    public void apply(Context context, View view, SkinAttr skinAttr) {
        // Above API 23 the window is read from a field named mWindow, searched on the view's class
        // and then its superclasses. Otherwise it comes from the view's enclosing-instance field
        // this$0.
        Window window = Build.VERSION.SDK_INT > 23
                ? (Window) ReflectionHelper.getFieldValue(view, "mWindow")
                : (Window) ReflectionHelper.getOuterThis(view);
        // A failed lookup yields null and is reported as an IllegalArgumentException rather than
        // ignored.
        if (window == null) {
            throw new IllegalArgumentException("view is not a DecorView, cannot get the window");
        }

        if ("color".equals(skinAttr.type)) {
            int color = DrawableUtil.getColor(context, skinAttr.resId);
            window.setStatusBarColor(color);
        }
    }
}
