/*
 * Draws a filled shape, an oval by default, in a background colour with one line of text centred
 * on it. The Builder collects the options, using -1 for width, height and font size to mean "take
 * it from the bounds". The constructor copies the options into final fields and into a text Paint.
 * draw paints the shape through ShapeDrawable, then the text on top.
 */
package com.obnomex.slide.agentapp.helper;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;

public class AvatarDrawable extends ShapeDrawable {
    private final int width;
    private final int height;
    private final int backgroundColor;
    private final int fontSize;
    private final String text;
    private final Paint paint;

    public AvatarDrawable(Builder b) {
        super(b.shape);

        this.width = b.width;
        this.height = b.height;
        // Upper-casing is done once here, so draw reuses the stored string on every frame.
        this.text = b.upperCase ? b.text.toUpperCase() : b.text;
        this.backgroundColor = b.color;
        this.fontSize = b.fontSize;

        paint = new Paint();
        paint.setColor(b.textColor);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(b.typeface);
        paint.setTextAlign(Paint.Align.CENTER);

        // This is ShapeDrawable's own paint, which super.draw uses to fill the shape; it is
        // separate from the text paint above.
        getPaint().setColor(backgroundColor);
    }

    @Override
    public int getIntrinsicWidth() {
        // The default of -1 reports no intrinsic size, so the drawable takes the size of whatever
        // bounds it is given.
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void draw(Canvas canvas) {
        // The shape is filled first so the text is drawn on top of it.
        super.draw(canvas);

        Rect r = getBounds();


        // The canvas is saved so the translate is undone at restoreToCount, leaving the caller's
        // canvas as it was.
        int count = canvas.save();
        canvas.translate(r.left, r.top);

        int width = this.width < 0 ? r.width() : this.width;
        int height = this.height < 0 ? r.height() : this.height;
        // Negative settings fall back to the bounds; for example, 100x80 bounds give a font size
        // of min(100, 80) / 2 = 40.
        int fontSize = this.fontSize < 0 ? (Math.min(width, height) / 2) : this.fontSize;
        paint.setTextSize(fontSize);
        // Ascent is negative, so with ascent -30 and descent 8 the offset is (8 - 30) / 2 = -11
        // and the baseline sits at height/2 + 11, which centres the glyphs vertically.
        canvas.drawText(text, width / 2, height / 2 - ((paint.descent() + paint.ascent()) / 2), paint);

        canvas.restoreToCount(count);
    }

    public static class Builder {

        private int width;
        private int height;
        private int color;
        private int textColor;
        private int fontSize;
        private RectShape shape;
        private Typeface typeface;
        private String text;
        private boolean upperCase;

        /**
         * Width, height and fontSize start at -1, which draw resolves from the bounds; textColor
         * also starts at -1 but is passed straight to Paint.setColor and is not a sentinel.
         */
        public Builder(String text, int color) {
            this.width = -1;
            this.height = -1;
            this.textColor = -1;
            this.fontSize = -1;
            this.typeface = Typeface.create("sans-serif", Typeface.NORMAL);
            this.upperCase = false;
            this.shape = new OvalShape();

            this.text = text;
            this.color = color;
        }

        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public AvatarDrawable build() {
            return new AvatarDrawable(this);
        }
    }
}
