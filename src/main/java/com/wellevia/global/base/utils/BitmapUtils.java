/*
 * Decodes a drawable resource into a Bitmap using the context's resources and BitmapFactory's
 * default options, so density scaling applies.
 */
package com.wellevia.global.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes bitmaps from resources.
 */
public class BitmapUtils {

    /**
     * Decodes the bitmap resource; returns null if it cannot be decoded as a bitmap.
     */
    public static Bitmap load(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }
}
