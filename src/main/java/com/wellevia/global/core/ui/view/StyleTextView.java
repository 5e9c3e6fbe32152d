/*
 * A text view that turns up to two substrings of a full text into tappable, colored links. The
 * setters only store values and return this for chaining; nothing on screen changes until complete
 * builds the spanned text. complete needs the full text and the first substring. The second
 * substring is optional and is skipped when it is empty or not found in the text.
 */
package com.wellevia.global.core.ui.view;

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

import com.wellevia.global.base.utils.DrawableUtil;

public class StyleTextView extends AppCompatTextView {

    private String mAllText;
    private String mSubOne;
    private String mSubTwo;
    private OnClickItemListener mSubOneListener;
    private OnClickItemListener mSubTwoListener;
    /**
     * -1 is the marker for no color set; setStyle then loads the default red from resources and
     * keeps it in this field.
     */
    private int mColor = -1;
    private boolean hasUnderLine;


    public interface OnClickItemListener {
        void onClick(@NonNull View view);
    }

    public StyleTextView(Context context) {
        super(context);
    }

    public StyleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StyleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Only the first occurrence of subText is styled; for example, "Terms" in "Read the Terms"
     * spans 9..14. Nothing is applied if either string is empty or subText is not found.
     */
    private void setStyle(SpannableStringBuilder builder, String text, String subText, OnClickItemListener itemListener) {
        if (TextUtils.isEmpty(text)) return;
        if (TextUtils.isEmpty(subText)) return;
        int start = text.indexOf(subText);
        if (start == -1) return;
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (itemListener != null) {
                    itemListener.onClick(widget);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        builder.setSpan(span, start, start + subText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (hasUnderLine) {
            builder.setSpan(new UnderlineSpan(), start, start + subText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Loaded on first use and stored in mColor, so both substrings and any later complete
        // calls share the same color.
        if (mColor == -1) {
            mColor = DrawableUtil.getColor(getContext(), "global_common_red_primary");
        }
        builder.setSpan(new ForegroundColorSpan(mColor), start, start + subText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }


    public void complete() {
        if (TextUtils.isEmpty(mAllText)) return;
        if (TextUtils.isEmpty(mSubOne)) return;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(mAllText);
        setStyle(builder, mAllText, mSubOne, mSubOneListener);
        setStyle(builder, mAllText, mSubTwo, mSubTwoListener);
        // A transparent highlight hides the flash on tap. LinkMovementMethod is what routes taps
        // to the ClickableSpan's onClick.
        setHighlightColor(Color.TRANSPARENT);
        setMovementMethod(LinkMovementMethod.getInstance());
        setText(builder);
    }


    public StyleTextView setAllText(String allText) {
        mAllText = allText;
        return this;
    }

    public StyleTextView setSubOneText(String subOneText) {
        mSubOne = subOneText;
        return this;
    }

    public StyleTextView setSubTwoText(String subTwoText) {
        mSubTwo = subTwoText;
        return this;
    }

    public StyleTextView setSubOneListener(OnClickItemListener itemListener) {
        mSubOneListener = itemListener;
        return this;
    }

    public StyleTextView setSubTwoListener(OnClickItemListener itemListener) {
        mSubTwoListener = itemListener;
        return this;
    }

    public StyleTextView setClickTextColor(int color) {
        mColor = color;
        return this;
    }

    public StyleTextView setHasUnderLine(boolean hasUnderLine) {
        this.hasUnderLine = hasUnderLine;
        return this;
    }
}
