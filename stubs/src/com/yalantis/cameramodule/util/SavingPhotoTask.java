/* Stand-in for the Yalantis camera module (com.yalantis.cameramodule; no registry serves it): the members the
 * app calls, under the module's own names. */
package com.yalantis.cameramodule.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** Saves a taken JPEG, turned by its rotation, as folder/name off the main thread, then tells the listener
 * photoSaved(path, name), or d() when it could not be saved. */
public class SavingPhotoTask extends AsyncTask<Void, Void, File> {

    private final byte[] data;
    private final String name;
    private final String folder;
    private final int rotation;
    private final com.yalantis.cameramodule.interfaces.PhotoSavedListener listener;

    public SavingPhotoTask(byte[] data, String name, String folder, int rotation, com.yalantis.cameramodule.interfaces.PhotoSavedListener listener) {
        this.data = data;
        this.name = name;
        this.folder = folder;
        this.rotation = rotation;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        listener.c();
    }

    @Override
    protected File doInBackground(Void... params) {
        try {
            File dir = new File(folder);
            dir.mkdirs();
            File out = new File(dir, name);
            try (OutputStream os = new FileOutputStream(out)) {
                if (rotation % 360 == 0) {
                    os.write(data);
                } else {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    Matrix m = new Matrix();
                    m.postRotate(rotation);
                    Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true)
                            .compress(Bitmap.CompressFormat.JPEG, 100, os);
                }
            }
            return out;
        } catch (Exception ex) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(File file) {
        if (file != null) listener.photoSaved(file.getAbsolutePath(), name); else listener.d();
    }
}
