/* Stand-in for EasyImage (pl.aprilapps.easyphotopicker; no registry this build reaches serves it): its file
 * helpers that the app calls: tempImageDirectory(context) is the folder photos go to, saveBitmap(context, bitmap)
 * saves a bitmap there and returns the file. */
package pl.aprilapps.easyphotopicker;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class EasyImageFiles {

    private EasyImageFiles() {
    }

    public static File tempImageDirectory(Context context) {
        File dir = new File(context.getCacheDir(), "EasyImage");
        dir.mkdirs();
        return dir;
    }

    public static File saveBitmap(Context context, Bitmap bitmap) throws IOException {
        File out = new File(tempImageDirectory(context), "image_" + System.nanoTime() + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
        }
        return out;
    }
}
