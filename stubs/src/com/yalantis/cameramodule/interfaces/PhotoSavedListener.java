/* Stand-in for the Yalantis camera module (com.yalantis.cameramodule; no registry serves it): the listener of
 * a saved photo, as the app implements it: photoSaved(path, id) when saved, c() when started, d() on failure. */
package com.yalantis.cameramodule.interfaces;

public interface PhotoSavedListener {

    void photoSaved(String path, String imageId);

    void c();

    void d();
}
