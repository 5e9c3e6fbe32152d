package com.wellevia.global.core.zxing;

/**
 * Receives the text of each decoded QR code from CaptureScanner.
 */
public interface ScanResultListener {

  /**
   * Called on the decoding thread. Return true when the result is taken, which stops the scan;
   * false keeps scanning.
   */
  boolean onResultCallback(String result);
}
