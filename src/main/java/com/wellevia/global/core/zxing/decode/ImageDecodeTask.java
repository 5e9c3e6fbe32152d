/*
 * Decodes one still bitmap for a QR code and reports through ImageDecodeListener. The constructor
 * only stores the bitmap and listener; all work happens in run, so it blocks the thread that runs
 * it. Every failure, from a null bitmap to a decoder exception, ends in onImageDecodeFailed.
 */
package com.wellevia.global.core.zxing.decode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * Decodes a QR code from a bitmap (a picked photo); run it on a background thread. A null bitmap
 * or an image without a code reports failure.
 */
public class ImageDecodeTask implements Runnable {

  private final Bitmap bitmap;
  private final ImageDecodeListener listener;

  public ImageDecodeTask(Bitmap bitmap, ImageDecodeListener listener) {
    this.bitmap = bitmap;
    this.listener = listener;
  }

  @Override
  public void run() {
    // Stays null for a null bitmap, which skips decoding and goes straight to the failure report.
    Result result = null;
    if (bitmap != null) {
      Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
      // Only QR codes are looked for, so other barcode types in the photo are not reported.
      hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
      // A photo is decoded once, so the slower, more thorough search is worth it.
      hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
      try {
        // ZXing throws when no code is found; any exception, checked or not, counts as failure.
        result = new MultiFormatReader().decode(
            new BinaryBitmap(new HybridBinarizer(new BitmapLuminanceSource(bitmap))), hints);
      } catch (Exception e) {
        result = null;
      }
    }
    // With no listener the decode still runs but its result is dropped.
    if (listener == null) {
      return;
    }
    if (result != null) {
      listener.onImageDecodeSuccess(result);
    } else {
      listener.onImageDecodeFailed();
    }
  }
}
