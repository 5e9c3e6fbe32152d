/*
 * Converts dimension units with Resources.getSystem() display metrics, which need no Context and
 * describe the device screen rather than any per-context override. The measurement helpers run an
 * unconstrained measure pass and then read the result.
 */
package com.wellevia.global.base.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

/**
 * Converts dp and sp to pixels with the device display metrics, and measures views that have not
 * been laid out yet.
 */
public class DensityUtil {

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    /**
     * dp to pixels, rounded to the nearest whole pixel.
     */
    public static int dp2px(float dp) {
        // Adding 0.5 before the cast rounds to nearest for positive values. At density 2.75, 3 dp
        // is 8.25 px and becomes 8, while 5 dp is 13.75 and becomes 14. Negative values round
        // toward zero after the shift.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics()) + 0.5f);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static float spToPx(float sp) {
        // Not rounded, and it follows the system font scale. For example, 10 sp at density 2 and
        // font scale 1.3 is 26 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics());
    }

    /**
     * Measures the view with no size limit and returns the measured width, so it also works on a
     * view that is inflated but not laid out.
     */
    public static int getMeasuredWidth(View view) {
        measure(view);
        return view.getMeasuredWidth();
    }

    /**
     * Measures the view with no size limit and returns the measured height.
     */
    public static int getMeasuredHeight(View view) {
        measure(view);
        return view.getMeasuredHeight();
    }

    public static int getViewWidth(View view) {
        return getMeasuredWidth(view);
    }

    public static int getViewHeight(View view) {
        return getMeasuredHeight(view);
    }

    private static void measure(View view) {
        // UNSPECIFIED lets the view take the size it wants, so wrap_content views report their
        // content size. The new measurement replaces any earlier one until the next layout pass.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
    }
}
