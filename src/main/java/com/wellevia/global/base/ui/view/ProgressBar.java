/*
 * ImageView used as a spinner. show makes it visible and starts an endless-looking linear rotation
 * about its centre, and hide clears that animation. onDraw paints the background drawable again
 * over the image content, sized to the width and height it cached.
 */
package com.wellevia.global.base.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class ProgressBar extends ImageView {
    private Paint paint = null;
    private Drawable background = null;
    private RotateAnimation rotateAnimation;
    private int width = 0;
    private int height = 0;

    public ProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public ProgressBar(Context context) {
        super(context);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        setFocusable(true);
    }

    public void show() {
        this.setVisibility(ImageView.VISIBLE);
        // 360 * 1000 * 1000 = 360,000,000 degrees, which is one million full turns, still within
        // int range.
        rotateAnimation = new RotateAnimation(0, 360 * 1000 * 1000, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // 1,400,000,000 ms over one million turns gives 1400 ms per turn, which the linear
        // interpolator keeps constant.
        rotateAnimation.setDuration(100 * 14 * 1000 * 1000);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setFillAfter(true);
        startAnimation(rotateAnimation); //开始旋转
    }

    public void hide() {
        // Only the animation is removed; visibility stays as it was.
        this.clearAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);
        background = this.getBackground();
        // Cached at the first draw where the size is nonzero and not refreshed afterwards.
        if (width == 0)
            width = this.getWidth();
        if (height == 0)
            height = this.getHeight();
        // The background is drawn again over the image content here, when one is set.
        if (background != null) {
            background.setBounds(0, 0, width, height);
            background.draw(canvas);
        }
    }
}
