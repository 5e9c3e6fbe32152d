/*
 * A text view that scrolls its own text through ScrollingMovementMethod rather than inside a
 * parent scroll container, with the vertical scrollbar hidden. All three constructors run the same
 * init.
 */
package com.wellevia.global.core.ui.view;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class ScrollableTextView extends AppCompatTextView {

    public ScrollableTextView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Set the movement method to enable scrolling
        setMovementMethod(new ScrollingMovementMethod());

        // Enable focus to handle scroll events
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Requests focus as soon as the view is built, so scroll key events reach it without a tap
        // first.
        requestFocus();

        // Hide the vertical scrollbar
        setVerticalScrollBarEnabled(false);
    }

    public ScrollableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScrollableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}
