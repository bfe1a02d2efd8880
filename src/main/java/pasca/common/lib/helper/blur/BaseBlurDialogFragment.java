/*
 * Lays a blurred copy of the activity's screen under a dialog. onStart sets or clears the dialog
 * window's dim flag. When blur is on and none is present yet, onStart also draws the activity's
 * decor view into a shrunk bitmap, blurs it and adds it as a full-size ImageView on top of the
 * decor. onDismiss and onDestroyView both remove that view. blurView holds it between these calls,
 * so a second onStart adds no second layer.
 */
package pasca.common.lib.helper.blur;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

/**
 * A DialogFragment that, while shown, covers its activity with a blurred picture of the screen
 * behind the dialog. Subclasses tune it through getBlurRadius, getDownScaleFactor,
 * isBlurEnabled, isDimmingEnabled and isDebugEnabled.
 */
public class BaseBlurDialogFragment extends DialogFragment {

    private static final String TAG = "BaseBlurDialogFragment";
    /**
     * The overlay added to the activity's decor view; null while none is shown.
     */
    private ImageView blurView;

    /** Radius of the blur, in pixels of the down-scaled picture. */
    protected int getBlurRadius() {
        return 8;
    }

    /** How much the screen picture is shrunk before blurring (>= 1). */
    protected float getDownScaleFactor() {
        return 4f;
    }

    protected boolean isBlurEnabled() {
        return true;
    }

    /** Darkens the screen behind the dialog as well. */
    protected boolean isDimmingEnabled() {
        return false;
    }

    /** Logs how long the blur took. */
    protected boolean isDebugEnabled() {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            if (isDimmingEnabled()) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
        if (isBlurEnabled() && blurView == null) {
            addBlur(getActivity());
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        removeBlur();
        super.onDismiss(dialog);
    }

    @Override
    public void onDestroyView() {
        removeBlur();
        super.onDestroyView();
    }

    private void addBlur(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        long start = System.currentTimeMillis();
        View decor = activity.getWindow().getDecorView();
        int w = decor.getWidth();
        int h = decor.getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        // A factor below 1 is taken as 1; for example, a 1080x1920 decor with the default 4 gives
        // a 270x480 bitmap, and each side is kept at least 1.
        float factor = Math.max(1f, getDownScaleFactor());
        int sw = Math.max(1, (int) (w / factor));
        int sh = Math.max(1, (int) (h / factor));
        Bitmap small = Bitmap.createBitmap(sw, sh, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(small);
        // Scaling the canvas lets the decor draw its full-size views straight into the small
        // bitmap.
        canvas.scale(1f / factor, 1f / factor);
        // White first, so transparent parts of the screen come out white and every pixel is opaque
        // before the blur averages alpha too.
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        boxBlur(small, Math.max(0, getBlurRadius()));
        blurView = new ImageView(activity);
        // FIT_XY stretches the small blurred bitmap back to the decor's full size.
        blurView.setScaleType(ImageView.ScaleType.FIT_XY);
        blurView.setImageBitmap(small);
        ((ViewGroup) decor).addView(blurView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (isDebugEnabled()) {
            Log.d(TAG, "blur of " + sw + "x" + sh + " took " + (System.currentTimeMillis() - start) + " ms");
        }
    }

    private void removeBlur() {
        // Does nothing when no overlay is attached, so onDismiss and onDestroyView may both call
        // it.
        if (blurView != null && blurView.getParent() instanceof ViewGroup) {
            ((ViewGroup) blurView.getParent()).removeView(blurView);
        }
        blurView = null;
    }

    /** A horizontal then vertical running-average blur, done in place. */
    private static void boxBlur(Bitmap bitmap, int radius) {
        // A radius below 1 (getBlurRadius returning 0 or less) leaves the picture as drawn.
        if (radius < 1) {
            return;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        int[] out = new int[w * h];
        // The first pass runs along rows (lines w long, pixels 1 apart, rows w apart) from px into
        // out. The second runs along columns (lines h long, pixels w apart, columns 1 apart) from
        // out back into px, which is then written to the bitmap.
        pass(px, out, w, h, radius, 1, w);
        pass(out, px, h, w, radius, w, 1);
        bitmap.setPixels(px, 0, w, 0, 0, w, h);
    }

    /** Blurs each line of length len (step between pixels), lines being lineStep apart. */
    private static void pass(int[] in, int[] out, int len, int lines, int r, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the line's ends: with r = 8, pixel 0 averages pixels 0
                // to 8 (n = 9), while a pixel in the middle averages 17.
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int c = in[base + k * step];
                    // The unsigned shift reads alpha as 0 to 255; a signed shift would give a
                    // negative value for alpha above 127.
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                // Integer division truncates each channel's average before the four are packed
                // back into one ARGB int.
                out[base + i * step] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}
