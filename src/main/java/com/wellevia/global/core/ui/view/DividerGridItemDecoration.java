/*
 * Draws grid dividers for a RecyclerView with a single drawable. Under each visible child it draws
 * a horizontal strip, and to its right a vertical strip, both sized from the drawable's intrinsic
 * size and the child's margins.
 */
package com.wellevia.global.core.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.wellevia.global.base.commom.ResourceHelper;

public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable mDivider;

    public DividerGridItemDecoration(Context context) {
        // Loaded once from the named drawable resource and reused for every strip by resetting its
        // bounds before each draw.
        mDivider = context.getResources().getDrawable(ResourceHelper.getDrawableId(context,"global_lib_divider_line"));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // onDraw paints before the children, so item views draw over any place where a strip
        // overlaps them.
        drawHorizontal(c, parent);
        drawVertical(c, parent);
    }

    void drawHorizontal(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                    child.getLayoutParams();
            // Spans the child plus its side margins and one extra divider width, so the strip also
            // covers the corner where it meets the next vertical divider. With left 0, right 100,
            // no margins and a 2×2 divider, the strip runs from x 0 to x 102.
            final int left = child.getLeft() - params.leftMargin;
            final int right = child.getRight() + params.rightMargin
                    + mDivider.getIntrinsicWidth();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    void drawVertical(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                    child.getLayoutParams();
            // Covers the child's full height including its vertical margins, starting just past
            // its right margin and one divider width wide.
            final int top = child.getTop() - params.topMargin;
            final int bottom = child.getBottom() + params.bottomMargin;
            final int left = child.getRight() + params.rightMargin;
            final int right = left + mDivider.getIntrinsicWidth();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }
}
