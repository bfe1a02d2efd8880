/*
 * init runs once in each constructor and sets the box count, input limits and paint. onDraw then
 * replaces normal text drawing: the width between the paddings is split into equal boxes with a
 * fixed gap, each box drawn as an underline with its character centred above it.
 */
package com.obnomex.slide.agentapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A code field drawn as one box per digit (six unless android:maxLength says otherwise): each
 * typed digit shows centred in its box, and the field takes no more digits than boxes.
 */
public class PinEntryEditText extends AppCompatEditText {

    private static final int DEFAULT_LENGTH = 6;

    private int length = DEFAULT_LENGTH;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float space;

    public PinEntryEditText(Context context) {
        super(context);
        init(null);
    }

    public PinEntryEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public PinEntryEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            // Reads the raw android:maxLength value. setFilters replaces every other input filter,
            // so the digit limit always equals the box count.
            length = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "maxLength", DEFAULT_LENGTH);
        }
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setCursorVisible(false);
        setBackground(null);
        float density = getResources().getDisplayMetrics().density;
        space = 8 * density;
        linePaint.setStrokeWidth(2 * density);
        linePaint.setColor(getCurrentTextColor());
    }

    /** The number of boxes, which is also the number of digits the field takes. */
    public int getPinLength() {
        return length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is never called, so only these underlines and characters appear, not the
        // usual text or cursor.
        int available = getWidth() - getPaddingLeft() - getPaddingRight();
        // Example: 300px available, 6 boxes and a 16px gap give (300 - 16*5)/6 ≈ 36.7px per box.
        float box = (available - space * (length - 1)) / length;
        float bottom = getHeight() - getPaddingBottom();
        CharSequence text = getText() == null ? "" : getText();
        Paint textPaint = getPaint();
        textPaint.setColor(getCurrentTextColor());
        float x = getPaddingLeft();
        for (int i = 0; i < length; i++) {
            canvas.drawLine(x, bottom, x + box, bottom, linePaint);
            if (i < text.length()) {
                float w = textPaint.measureText(text, i, i + 1);
                // Each character is centred by its own measured width and raised four line widths
                // above its underline.
                canvas.drawText(text, i, i + 1, x + box / 2 - w / 2, bottom - linePaint.getStrokeWidth() * 4, textPaint);
            }
            x += box + space;
        }
    }
}
