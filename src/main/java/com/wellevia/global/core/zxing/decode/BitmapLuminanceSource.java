/*
 * Adapts an Android Bitmap for ZXing decoding: the constructor reads every pixel once into a
 * row-major array of width times height bytes, which getMatrix returns directly and getRow slices.
 */
package com.wellevia.global.core.zxing.decode;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

public class BitmapLuminanceSource extends LuminanceSource{

  private byte[] luminances;

  public BitmapLuminanceSource(Bitmap bitmap) {
    super(bitmap.getWidth(), bitmap.getHeight());
    int[] data= new int[bitmap.getWidth()*bitmap.getHeight()];
    luminances= new byte[bitmap.getWidth()*bitmap.getHeight()];
    bitmap.getPixels(data, 0, getWidth(), 0, 0, getWidth(), getHeight());
    for (int i = 0; i < data.length; i++) {
      // The narrowing cast keeps only the low eight bits of each ARGB int, which is the blue
      // channel: 0xFF336699 becomes the byte 0x99.
      luminances[i] = (byte) data[i];
    }
  }

  @Override
  public byte[] getMatrix() {
    return luminances;
  }

  @SuppressWarnings("SuspiciousSystemArraycopy")
  @Override
  public byte[] getRow(int y, byte[] row) {
    // Row y begins at offset y times width, e.g. width 4 and y 2 copy from offset 8; row must be
    // non-null and hold at least width bytes or arraycopy throws.
    System.arraycopy(luminances, y * getWidth(), row, 0, getWidth());
    return row;
  }
}
