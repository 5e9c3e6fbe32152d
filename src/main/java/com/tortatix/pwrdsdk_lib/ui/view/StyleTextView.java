/*
 * A TextView that turns one or two substrings of a full text into clickable, coloured, optionally
 * underlined links. Callers chain setters for the text, substrings, listeners, underline and
 * colour, then must call complete. complete builds the spannable and installs LinkMovementMethod;
 * the setters alone change nothing on screen.
 */
package com.tortatix.pwrdsdk_lib.ui.view;

import sdk.base.common.res.ResourceUtil;
import sdk.base.common.util.ColorUtil;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

public class StyleTextView extends AppCompatTextView {

    private String mAllText;
    private String mSubOne;
    private String mSubTwo;
    private boolean hasUnderLine;
    /**
     * -1 marks the colour as unset, and the first styled substring then stores the red resource
     * colour here for later calls. An explicit colour equal to -1 (opaque white, 0xFFFFFFFF)
     * cannot be told apart from unset.
     */
    private int mColor = -1;
    private OnClickItemListener mSubOneListener;
    private OnClickItemListener mSubTwoListener;

    public StyleTextView(Context context) {
        super(context);
    }

    public StyleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StyleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public StyleTextView setAllText(String allText) {
        mAllText = allText;
        return this;
    }

    public StyleTextView setSubTwoText(String subTwo) {
        mSubTwo = subTwo;
        return this;
    }

    public StyleTextView setSubOneText(String subOne) {
        mSubOne = subOne;
        return this;
    }

    public StyleTextView setSubOneListener(OnClickItemListener listener) {
        this.mSubOneListener = listener;
        return this;
    }

    public StyleTextView setSubTwoListener(OnClickItemListener listener) {
        this.mSubTwoListener = listener;
        return this;
    }

    public StyleTextView setHasUnderLine(boolean hasUnderLine) {
        this.hasUnderLine = hasUnderLine;
        return this;
    }

    public StyleTextView setClickTextColor(int color) {
        mColor = color;
        return this;
    }

    public void complete() {
        // Both the full text and the first substring must be non-empty; the second substring is
        // optional, and setStyle skips it when it is empty.
        if (TextUtils.isEmpty(mAllText) || TextUtils.isEmpty(mSubOne)) {
            return;
        }
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        spannable.append(mAllText);
        setStyle(spannable, mAllText, mSubOne, mSubOneListener);
        setStyle(spannable, mAllText, mSubTwo, mSubTwoListener);
        // The transparent highlight hides the press background, and LinkMovementMethod is what
        // lets ClickableSpan receive taps.
        setHighlightColor(Color.TRANSPARENT);
        setMovementMethod(LinkMovementMethod.getInstance());
        setText(spannable);
    }

    private void setStyle(SpannableStringBuilder spannable, String text, String childText, final OnClickItemListener clickListener) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(childText)) {
            return;
        }
        // Only the first occurrence is styled. For example, in "Agree to Terms and Terms" with
        // childText "Terms", index is 9 and the spans cover 9 to 14.
        int index = text.indexOf(childText);
        if (index == -1) {
            return;
        }

        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (clickListener != null) {
                    clickListener.onClick(widget);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Turns off the default link underline, so underlining depends only on
                // hasUnderLine.
                ds.setUnderlineText(false);
            }
        }, index, index + childText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (hasUnderLine) {
            spannable.setSpan(
                    new UnderlineSpan(), index, index + childText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (mColor == -1) {
            mColor = ColorUtil.getColor(getContext(), ResourceUtil.getColorId(getContext(), "global_lib_primary_red"));
        }

        // The EXCLUSIVE_EXCLUSIVE flag keeps text inserted at either edge of the span unstyled;
        // the same holds for the click and underline spans.
        spannable.setSpan(new ForegroundColorSpan(mColor),
                index, index + childText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public interface OnClickItemListener {
        void onClick(View v);
    }
}
