/* Stand-in for the Yalantis camera module (com.yalantis.cameramodule; no registry serves it): the members the
 * app calls, under the module's own names. */
package com.yalantis.cameramodule.util;

import java.io.File;

/** Photo file helpers: deletePhoto(path) here only returns the photo file at path; it deletes nothing. */
public final class PhotoUtil {

    private PhotoUtil() {
    }

    public static File deletePhoto(String path) {
        return new File(path);
    }
}
