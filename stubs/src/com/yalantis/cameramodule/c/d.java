/* Stand-in for the Yalantis camera module (com.yalantis.cameramodule; no registry serves it): the members the
 * app calls, under the shrunk names it calls them by. */
package com.yalantis.cameramodule.c;

import android.graphics.Bitmap;
import android.graphics.RectF;

/** Told of a crop: the image size, the cropped bitmap and the crop rectangle. */
public interface d {

    void a(int imageWidth, int imageHeight, Bitmap croppedBitmap, RectF cropRect);
}
