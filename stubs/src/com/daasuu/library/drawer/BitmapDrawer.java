/* Stand-in for FPSAnimator (com.daasuu.library; the registries this build reaches do not serve it): frame
 * animation on a TextureView, under the library's names. */
package com.daasuu.library.drawer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/** Draws a bitmap. */
public class BitmapDrawer {

    private final Bitmap bitmap;

    public BitmapDrawer(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void draw(Canvas canvas, float x, float y, int alpha) {
        Paint paint = new Paint();
        paint.setAlpha(alpha);
        canvas.drawBitmap(bitmap, x, y, paint);
    }
}
