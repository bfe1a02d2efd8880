/* Stand-in for the Yalantis camera module (com.yalantis.cameramodule; no registry serves it): its image
 * manager, with the members the app calls. cropBitmap saves the cropped bitmap beside the source image and
 * reports the saved path. */
package com.yalantis.cameramodule.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;

import com.yalantis.cameramodule.interfaces.PhotoSavedListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public enum ImageManager {
    i;

    private Context context;

    public void init(Context context) {
        this.context = context;
    }

    public void cropBitmap(String imagePath, int width, int height, Bitmap croppedBitmap, RectF cropRect, PhotoSavedListener callback) {
        try {
            File source = new File(imagePath);
            File out = new File(source.getParentFile(), "crop_" + source.getName());
            try (OutputStream os = new FileOutputStream(out)) {
                croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
            }
            callback.photoSaved(out.getAbsolutePath(), out.getName());
        } catch (Exception ex) {
            callback.d();
        }
    }
}
