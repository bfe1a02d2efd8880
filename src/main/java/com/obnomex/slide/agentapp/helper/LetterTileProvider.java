package com.obnomex.slide.agentapp.helper;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.obnomex.slide.agentapp.R;

/**
 * Creates a circular bitmap with the first letter of a name in the middle of it.
 * The tile color is picked from an identifier.
 */
public class LetterTileProvider {

    /**
     * Drawn unscaled at the top left when the name does not start with an ASCII letter or digit.
     */
    private final Bitmap defaultIcon;

    private final TextPaint textPaint = new TextPaint();

    private final char[] letterBuffer = new char[1];

    private final Rect bounds = new Rect();

    private final TypedArray colors;

    private final int fontSize;

    /**
     * The canvas, paint, buffer and bounds are shared across calls, so one instance must not draw
     * tiles on several threads at once.
     */
    private final Canvas canvas = new Canvas();

    public LetterTileProvider(Context context) {
        final Resources res = context.getResources();
        textPaint.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        textPaint.setColor(0xffffffff);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);

        colors = res.obtainTypedArray(R.array.letter_tile_colors);
        fontSize = res.getDimensionPixelSize(R.dimen.tile_letter_font_size);
        defaultIcon = BitmapFactory.decodeResource(res, android.R.drawable.sym_def_app_icon);
    }

    /**
     * @param displayName The name used to define the letter to be drawn in the tile.
     * @param identifier  The identifier used for determining the color of the tile.
     * @param width       Width of the bitmap.
     * @param height      Height of the bitmap.
     * @return A bitmap with the letter in the displayName in the middle of it
     */
    public Bitmap createLetterTile(String displayName, String identifier, int width, int height) {
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        final char firstChar;
        // An empty name gives char 0, which fails the letter check and shows the default icon. A
        // null name throws.
        if (displayName.length() > 0)
            firstChar = displayName.charAt(0);
        else
            firstChar = 0;

        final Canvas c = canvas;
        c.setBitmap(bitmap);
        c.drawColor(pickColor(identifier));

        if (isLetterOrDigit(firstChar)) {
            letterBuffer[0] = Character.toUpperCase(firstChar);
            textPaint.setTextSize(fontSize);
            textPaint.getTextBounds(letterBuffer, 0, 1, bounds);
            // Places the baseline half the glyph's height below the centre so the letter looks
            // vertically centred. For example, height 100 with a glyph 40 high puts the baseline
            // at 50 + 20 = 70.
            c.drawText(letterBuffer, 0, 1, 0 + width / 2, 0 + height / 2 +
                    (bounds.bottom - bounds.top) / 2, textPaint);
        } else {
            c.drawBitmap(defaultIcon, 0, 0, null);
        }

        return makeCircular(bitmap);
    }

    private Bitmap makeCircular(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        Bitmap circleBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(circleBitmap);
        // The radius is half the height, not the width. A 200x100 tile gets a circle of radius 50
        // centred at (100, 50), and everything outside it becomes transparent.
        c.drawCircle(width / 2, height / 2, height / 2, paint);

        // keep only the part of the tile that lies inside the circle
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        c.drawBitmap(bitmap, 0, 0, paint);

        return circleBitmap;
    }

    /**
     * @param key The key used to generate the tile color.
     * @return The tile color for the key.
     */

    private int pickColor(String key) {
        // String.hashCode() is not supposed to change across java versions, so
        // this should guarantee the same key always maps to the same color
        final int color = Math.abs(key.hashCode()) % 15;
        // The modulus gives indices 0 to 14, so letter_tile_colors needs at least 15 entries. An
        // entry with no value yields opaque black.
        return colors.getColor(color, 0xFF000000);
    }

    /**
     * Checks ASCII only, so accented letters and other scripts get the default icon.
     */
    private static boolean isLetterOrDigit(char c) {
        return ('A' <= c && c <= 'Z') || ('a' <= c && c <= 'z') || ('0' <= c && c <= '9');
    }
}
