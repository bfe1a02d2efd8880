/* Stand-in for the Yalantis camera module (com.yalantis.cameramodule; no registry serves it): the members the
 * app calls, under the module's own names. */
package com.yalantis.cameramodule.interfaces;

import android.graphics.Bitmap;
import android.graphics.RectF;

/** Told of a crop: the image size, the cropped bitmap and the crop rectangle. */
public interface PhotoCroppedCallback {

    void onPhotoCropped(int imageWidth, int imageHeight, Bitmap croppedBitmap, RectF cropRect);
}
