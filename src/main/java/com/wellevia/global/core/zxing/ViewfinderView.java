/*
 * Draws the scanner overlay and schedules its own redraw, so the scan line animates with no
 * outside timer. getFramingRect works out the centred square from the current view size, and
 * onDraw uses it for the dimmed mask, the corner marks and the line. laserTop is the only state
 * kept between frames. Callers of getFramingRect get the shared frame Rect, which the next call
 * overwrites.
 */
package com.wellevia.global.core.zxing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Overlay drawn over the camera preview: the area outside a centred square is dimmed, the square
 * gets corner marks, and a scan line sweeps down it.
 */
public class ViewfinderView extends View {

  private static final long ANIMATION_DELAY = 20L;
  private static final int MASK_COLOR = 0x60000000;
  private static final int FRAME_COLOR = Color.WHITE;
  private static final int LASER_COLOR = 0xFF00C853;

  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  /**
   * Reused by every getFramingRect call, so no Rect is allocated per frame.
   */
  private final Rect frame = new Rect();
  private int laserTop;

  public ViewfinderView(Context context) {
    super(context);
  }

  public ViewfinderView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ViewfinderView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * The square covers 5/8 of the shorter side, centred in the view.
   */
  public Rect getFramingRect() {
    // Example: a 1080x1920 view gives size 675, left 202 and top 622, so the square spans x
    // 202..877 and y 622..1297.
    int size = Math.min(getWidth(), getHeight()) * 5 / 8;
    int left = (getWidth() - size) / 2;
    int top = (getHeight() - size) / 2;
    frame.set(left, top, left + size, top + size);
    return frame;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Before layout the size is zero; returning here also skips scheduling the next frame.
    if (getWidth() == 0 || getHeight() == 0) {
      return;
    }
    Rect rect = getFramingRect();
    int width = getWidth();
    int height = getHeight();

    paint.setStyle(Paint.Style.FILL);
    paint.setColor(MASK_COLOR);
    // Four strips cover everything outside the square: full-width bands above and below it, and
    // narrow ones at its left and right.
    canvas.drawRect(0, 0, width, rect.top, paint);
    canvas.drawRect(0, rect.top, rect.left, rect.bottom, paint);
    canvas.drawRect(rect.right, rect.top, width, rect.bottom, paint);
    canvas.drawRect(0, rect.bottom, width, height, paint);

    // Corner marks, a tenth of the square long.
    int corner = rect.width() / 10;
    // For the 675 square: corner is 67 and thick is max(4, 11) = 11.
    int thick = Math.max(4, corner / 6);
    paint.setColor(FRAME_COLOR);
    canvas.drawRect(rect.left, rect.top, rect.left + corner, rect.top + thick, paint);
    canvas.drawRect(rect.left, rect.top, rect.left + thick, rect.top + corner, paint);
    canvas.drawRect(rect.right - corner, rect.top, rect.right, rect.top + thick, paint);
    canvas.drawRect(rect.right - thick, rect.top, rect.right, rect.top + corner, paint);
    canvas.drawRect(rect.left, rect.bottom - thick, rect.left + corner, rect.bottom, paint);
    canvas.drawRect(rect.left, rect.bottom - corner, rect.left + thick, rect.bottom, paint);
    canvas.drawRect(rect.right - corner, rect.bottom - thick, rect.right, rect.bottom, paint);
    canvas.drawRect(rect.right - thick, rect.bottom - corner, rect.right, rect.bottom, paint);

    // The scan line moves down a little every frame and starts over at the top.
    if (laserTop < rect.top || laserTop > rect.bottom - thick) {
      // laserTop starts at 0, so the first frame lands here, and it resets once it passes the
      // bottom edge less thick.
      laserTop = rect.top;
    }
    paint.setColor(LASER_COLOR);
    // Inset by thick on both sides so the line stays between the vertical corner marks; for thick
    // 11 the line is 6 pixels tall.
    canvas.drawRect(rect.left + thick, laserTop, rect.right - thick, laserTop + thick / 2 + 1, paint);
    // The step is 1% of the square, at least 2 pixels: 6 for a 675 square.
    laserTop += Math.max(2, rect.height() / 100);

    // Only the square is invalidated, roughly every 20 ms.
    postInvalidateDelayed(ANIMATION_DELAY, rect.left, rect.top, rect.right, rect.bottom);
  }
}
