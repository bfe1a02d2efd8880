package pasca.common.lib.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image helpers shared by the screens: loading a picture (a URL, a file path, a Uri or a drawable
 * resource id) into an ImageView, shrinking a photo file before upload, and hiding the keyboard.
 */
public class ImageLoader {

    private ImageLoader() {
    }

    private static RequestBuilder<?> request(Context context, Object model) {
        if (model instanceof Integer) {
            return Glide.with(context).load((Integer) model);
        }
        return Glide.with(context).load(model);
    }

    /** Loads a URL, a file path, a Uri or a drawable resource id into the view; called off the main thread
     * (a photo resized in the background), it loads on the view's thread. */
    public static void loadImage(Context context, Object model, ImageView view) {
        if (context == null || view == null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            view.post(() -> loadImage(context, model, view));
            return;
        }
        try {
            request(context, model).into(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** As loadImage, with a drawable shown while loading and when the image cannot be had. */
    public static void loadImage(Context context, Object model, ImageView view, int placeholder) {
        if (context == null || view == null) {
            return;
        }
        try {
            request(context, model).placeholder(placeholder).error(placeholder).into(view);
        } catch (Exception e) {
            e.printStackTrace();
            view.setImageResource(placeholder);
        }
    }

    /** Loads the image cut to a circle (avatars). */
    public static void loadImageTransformed(Context context, Object model, ImageView view) {
        if (context == null || view == null) {
            return;
        }
        try {
            request(context, model).transform(new CircleCrop()).into(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadImageTransformed(Context context, Object model, ImageView view, int placeholder) {
        if (context == null || view == null) {
            return;
        }
        try {
            request(context, model).transform(new CircleCrop()).placeholder(placeholder).error(placeholder)
                    .into(view);
        } catch (Exception e) {
            e.printStackTrace();
            view.setImageResource(placeholder);
        }
    }

    public static void compressImage(String path, int maxWidth, int maxHeight, int maxBytes, int quality) {
        compressImage(path, maxWidth, maxHeight, maxBytes, quality, Bitmap.CompressFormat.JPEG);
    }

    /**
     * Rewrites the image file at path scaled down to fit maxWidth x maxHeight, lowering the quality
     * from the given one in steps of 10 until the file is at most maxBytes (or the quality reaches
     * 10). A file that cannot be read is left as it is.
     */
    public static void compressImage(String path, int maxWidth, int maxHeight, int maxBytes, int quality,
                                     Bitmap.CompressFormat format) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (bounds.outWidth / (options.inSampleSize * 2) >= maxWidth
                && bounds.outHeight / (options.inSampleSize * 2) >= maxHeight) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return;
        }
        float scale = Math.min(1f, Math.min(maxWidth / (float) bitmap.getWidth(), maxHeight / (float) bitmap.getHeight()));
        if (scale < 1f) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        int q = quality;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, q, out);
        while (out.size() > maxBytes && q > 10 && format != Bitmap.CompressFormat.PNG) {
            q -= 10;
            out.reset();
            bitmap.compress(format, q, out);
        }
        bitmap.recycle();
        try (FileOutputStream file = new FileOutputStream(path)) {
            out.writeTo(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Hides the soft keyboard from whatever view of the activity has focus. */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            View focus = activity.getCurrentFocus();
            if (focus == null) {
                focus = activity.getWindow().getDecorView();
            }
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
