/*
 * A numeric entry field for a six-digit code that draws its own boxes instead of normal text. The
 * EditText holds the real text, limited to six characters. onDraw paints one background bitmap per
 * box and the typed digit centered in each. onSizeChanged spreads spare width into the gaps
 * between boxes, and onTextChanged tells the listener when the code reaches full length.
 */
package com.wellevia.global.core.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.utils.BitmapUtils;
import com.wellevia.global.base.utils.DensityUtil;

public class VerificationCodeView extends AppCompatEditText {

    /**
     * This one count drives the length filter, the drawing loop, the gap math and the completion
     * check.
     */
    private static final int boxCount = 6;
    /**
     * Box side in dp, converted to px on each use. It is also the box height, so boxes are square
     * and drawn from the top edge.
     */
    private float boxSize = 40f; // dp
    private Bitmap boxBitmap;
    private Paint textPaint;
    private Rect textBounds;
    private float autoBoxGap = 0;

    public VerificationCodeView(Context context) {
        this(context, null);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // No background, no cursor, no selection and zero padding. onDraw never calls super, so
        // only the painted boxes and digits show, never the normal text.
        setBackground(null);
        setCursorVisible(false);
        setLongClickable(false);
        setTextIsSelectable(false);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(boxCount)});

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(ContextCompat.getColor(getContext(), ResourceHelper.getColorId(getContext(), "global_common_verification_code_text")));
        textPaint.setTextSize(DensityUtil.spToPx(24.0F));
        textPaint.setTextAlign(Paint.Align.CENTER);

        // Loaded once. If it is null, onDraw skips the box images and draws only the digits.
        boxBitmap = BitmapUtils.load(getContext(), ResourceHelper.getDrawableId(getContext(), "global_common_verification_code_background"));

        textBounds = new Rect();

        setPadding(0, 0, 0, 0);
    }

    public String getInputCode() {
        return getText() == null ? "" : getText().toString();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float boxPx = DensityUtil.dpToPx(boxSize);
        float gapPx = autoBoxGap;
        String code = getText() == null ? "" : getText().toString();
        // When the view is narrower than the boxes, the gap is 0 and startX goes negative, so the
        // overflow is split evenly past both edges.
        float totalWidth = boxCount * boxPx + (boxCount - 1) * gapPx;
        float startX = (getWidth() - totalWidth) / 2f;

        for (int i = 0; i < boxCount; i++) {
            float left = startX + i * (boxPx + gapPx);
            float right = left + boxPx;
            if (boxBitmap != null) {
                Rect src = new Rect(0, 0, boxBitmap.getWidth(), boxBitmap.getHeight());
                Rect dst = new Rect((int) left, 0, (int) right, (int) (boxPx));
                canvas.drawBitmap(boxBitmap, src, dst, null);
            }
            // Draw digit if input available
            if (i < code.length()) {
                String digit = String.valueOf(code.charAt(i));
                textPaint.getTextBounds(digit, 0, 1, textBounds);
                float textX = left + boxPx / 2;
                // Puts the baseline half the glyph's height below the box middle, so the digit
                // sits vertically centered. textBounds is reused for every digit.
                float textY = boxPx / 2 + (textBounds.height() / 2f);
                canvas.drawText(digit, textX, textY, textPaint);
            }
        }
    }

    /**
     * The listener hears of a full code once, when the text changes to boxCount digits. It was
     * called from onDraw, so every redraw of a full field submitted the code again.
     */
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // lengthAfter > 0 limits this to edits that insert text, so deletions never report.
        // Deleting a digit from a full code and typing a new one reports the code again.
        if (text != null && text.length() == boxCount && lengthAfter > 0 && listener != null) {
            listener.onCodeComplete(text.toString());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Spread any width beyond the boxes evenly into the gaps between them.
        float boxPx = DensityUtil.dpToPx(boxSize);
        float totalBoxWidth = boxCount * boxPx;
        if (w > totalBoxWidth) {
            // Spare width is shared by the five gaps between six boxes. For example, with 80 px
            // boxes and w = 600, that is (600 - 480) / 5 = 24 px each, and startX in onDraw comes
            // out as 0.
            autoBoxGap = (w - totalBoxWidth) / (boxCount - 1);
        } else {
            autoBoxGap = 0;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Taking focus on touch-down lets a tap anywhere on the box row focus the field before the
        // usual touch handling runs.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            requestFocus();
        }
        return super.onTouchEvent(event);
    }

    public interface OnCodeCompleteListener {
        void onCodeComplete(String code);
    }

    private OnCodeCompleteListener listener;

    public void setOnCodeCompleteListener(OnCodeCompleteListener listener) {
        this.listener = listener;
    }
}
