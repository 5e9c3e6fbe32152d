/*
 * Reads a content Uri twice: a bounds-only pass to learn the size, then a full decode with a
 * sample size from sampleSize. Both streams come from the ContentResolver, so the Uri must be
 * readable twice. Any exception, and a null stream, yields null.
 */
package com.wellevia.global.core.zxing.decode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.wellevia.global.base.utils.LogUtils;

import java.io.InputStream;

/**
 * Loads a picked image from a content Uri, scaled down by a power of two to about the size
 * asked for, so large photos are not decoded at full size.
 */
public class UriImageLoader {

  /**
   * Returns null when the image cannot be read.
   */
  public static Bitmap loadBitmap(Context context, Uri uri, int reqWidth, int reqHeight) {
    try {
      BitmapFactory.Options options = new BitmapFactory.Options();
      // Fills only outWidth and outHeight; no pixels are allocated.
      options.inJustDecodeBounds = true;
      InputStream bounds = context.getContentResolver().openInputStream(uri);
      if (bounds == null) {
        return null;
      }
      BitmapFactory.decodeStream(bounds, null, options);
      bounds.close();

      // inSampleSize 2 halves each side, so memory drops to a quarter.
      options.inSampleSize = sampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
      options.inJustDecodeBounds = false;
      // The first stream was consumed by the bounds pass, so a fresh one is opened.
      InputStream in = context.getContentResolver().openInputStream(uri);
      if (in == null) {
        return null;
      }
      Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
      in.close();
      return bitmap;
    } catch (Exception e) {
      LogUtils.error("---UriImageLoader---loadBitmap error : " + e.getMessage());
      return null;
    }
  }

  /**
   * The largest power of two that keeps both sides at or above the requested size.
   */
  private static int sampleSize(int width, int height, int reqWidth, int reqHeight) {
    int sample = 1;
    // Example: 4000x3000 with 1000x1000 asked: halves give 2000x1500, so sample 2; quarters give
    // 1000x750, and 750 < 1000 stops it, returning 2.
    while (width / (sample * 2) >= reqWidth && height / (sample * 2) >= reqHeight) {
      sample *= 2;
    }
    return sample;
  }
}
