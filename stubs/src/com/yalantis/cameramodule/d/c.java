/* Stand-in for the Yalantis camera module (com.yalantis.cameramodule; no registry serves it): the members the
 * app calls, under the shrunk names it calls them by. */
package com.yalantis.cameramodule.d;

import java.io.File;

/** Photo file helpers: a(path) is the photo file at path. */
public final class c {

    private c() {
    }

    public static File a(String path) {
        return new File(path);
    }
}
