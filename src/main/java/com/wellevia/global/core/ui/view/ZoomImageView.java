/*
 * Image view that draws through three matrices: mBaseMatrix fits the drawable into the view,
 * mSuppMatrix holds the user's zoom and drag, and their product is set as the image matrix. Pinch,
 * scroll and double tap change mSuppMatrix, and every change passes through applyMatrix, which
 * pulls the picture back into bounds. A new drawable, image resource or view size rebuilds the fit
 * and drops the zoom.
 */
package com.wellevia.global.core.ui.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView whose picture fits the view at first and can then be pinched (1x to 4x), dragged and
 * double-tapped; a single tap outside the picture is reported to an OnOutsidePhotoTapListener.
 */
public class ZoomImageView extends AppCompatImageView {

    /**
     * Both limits apply to mSuppMatrix only, so 1 is the fitted size and 4 is four times that.
     */
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    /**
     * The fit of the picture to the view, rebuilt by updateBaseMatrix.
     */
    private final Matrix mBaseMatrix = new Matrix();
    /**
     * The user's zoom and offset on top of the fit.
     */
    private final Matrix mSuppMatrix = new Matrix();
    /**
     * Reused buffer that getDrawMatrix overwrites with base then supp on each call.
     */
    private final Matrix mDrawMatrix = new Matrix();
    /**
     * getDisplayRect returns this same object, so its value changes on the next call.
     */
    private final RectF mDisplayRect = new RectF();
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;
    private OnOutsidePhotoTapListener mOutsideListener;

    /**
     * Called with this view when a single tap lands outside the drawn picture.
     */
    public interface OnOutsidePhotoTapListener {
        void onOutsidePhotoTap(ImageView imageView);
    }

    public ZoomImageView(Context context) {
        super(context);
        init(context);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZoomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setOnOutsidePhotoTapListener(OnOutsidePhotoTapListener listener) {
        mOutsideListener = listener;
    }

    private void init(Context context) {
        // The MATRIX scale type makes the view draw with the matrix set in applyMatrix.
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // Keeps the total zoom between fitting the view and MAX_SCALE.
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
                // Example: scale 3.5 and a pinch factor of 1.5 give 5.25, clamped to 4, so the
                // applied factor is 4 / 3.5, about 1.14.
                factor = target / scale;
                // Scaling about the pinch focus keeps the point between the fingers still.
                mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true here lets the detector go on to report scrolls, taps and double
                // taps.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The detector gives distance as previous minus current, so it is negated to move
                // the picture with the finger.
                mSuppMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Example: any zoom above the fit resets to it; at the fit the picture zooms 2x
                // about the tapped point.
                if (getScale() > 1f) {
                    mSuppMatrix.reset();
                } else {
                    mSuppMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                applyMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF rect = getDisplayRect();
                // With no drawable the rect is null, so every tap counts as outside.
                if (mOutsideListener != null && (rect == null || !rect.contains(e.getX(), e.getY()))) {
                    mOutsideListener.onOutsidePhotoTap(ZoomImageView.this);
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event; the base view gets it only when neither handled it.
        boolean handled = mScaleDetector.onTouchEvent(event);
        handled |= mGestureDetector.onTouchEvent(event);
        return handled || super.onTouchEvent(event);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateBaseMatrix();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        updateBaseMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A resize rebuilds the fit and resets any zoom.
        updateBaseMatrix();
    }

    /**
     * Fits the picture inside the view, centred, and drops any zoom.
     */
    private void updateBaseMatrix() {
        Drawable drawable = getDrawable();
        // The super constructor may set a drawable before the matrices exist.
        if (mSuppMatrix == null) {
            return;
        }
        mBaseMatrix.reset();
        mSuppMatrix.reset();
        // With no drawable, a view not laid out yet, or a drawable without an intrinsic size,
        // mBaseMatrix stays the identity.
        if (drawable != null && getWidth() > 0 && getHeight() > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, getWidth(), getHeight());
            // CENTER scales uniformly so the whole picture fits, then centres it: a 200x100
            // picture in a 400x400 view becomes 400x200 with its top at 100.
            mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /**
     * Keeps the picture from being dragged away: a side smaller than the view stays centred, a
     * larger one stays over the view's edges.
     */
    private void applyMatrix() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            float dx = 0;
            float dy = 0;
            if (rect.width() <= getWidth()) {
                // Example: width 300 in a 400-wide view with left 20 gives dx = 50 - 20 = 30,
                // moving the left edge to 50.
                dx = (getWidth() - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                // A picture wider than the view may not leave a gap: left 30 gives dx -30;
                // otherwise a right edge inside the view is moved out to the view's edge.
                dx = -rect.left;
            } else if (rect.right < getWidth()) {
                dx = getWidth() - rect.right;
            }
            if (rect.height() <= getHeight()) {
                dy = (getHeight() - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < getHeight()) {
                dy = getHeight() - rect.bottom;
            }
            // The correction goes into mSuppMatrix, so later gestures start from the corrected
            // position.
            mSuppMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(getDrawMatrix());
    }

    private Matrix getDrawMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    private float getScale() {
        float[] values = new float[9];
        mSuppMatrix.getValues(values);
        // Reads the x scale only; every scale applied is uniform, so x and y agree.
        return values[Matrix.MSCALE_X];
    }

    /**
     * Where the picture is drawn now, in view coordinates; null without a picture.
     */
    private RectF getDisplayRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        // Starts from the drawable's intrinsic bounds and maps them through base, then supp.
        mDisplayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getDrawMatrix().mapRect(mDisplayRect);
        return mDisplayRect;
    }
}
