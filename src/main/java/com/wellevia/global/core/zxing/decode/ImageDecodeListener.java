/*
 * ImageDecodeTask calls exactly one of these per run, unless its listener is null.
 */
package com.wellevia.global.core.zxing.decode;

import com.google.zxing.Result;

/**
 * Outcome of decoding a QR code from a still image (ImageDecodeTask); called on the task's
 * thread.
 */
public interface ImageDecodeListener {

  void onImageDecodeSuccess(Result result);

  void onImageDecodeFailed();
}
