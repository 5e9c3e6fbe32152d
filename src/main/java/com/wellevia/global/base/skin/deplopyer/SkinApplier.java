/*
 * Implementations get the context so they can load skinAttr.resId by its type and set it on the
 * given view.
 */
package com.wellevia.global.base.skin.deplopyer;

import android.content.Context;
import android.view.View;

import com.wellevia.global.base.skin.SkinAttr;

/**
 * Applies one skin attribute to a view.
 */
public interface SkinApplier {

    void apply(Context context, View view, SkinAttr skinAttr);
}
