/* Stand-in for the Yalantis camera module (com.yalantis.cameramodule; no registry serves it): the listener of
 * a saved photo, as the app implements it: a(path, id) when saved, c() when started, d() on failure. */
package com.yalantis.cameramodule.c;

public interface e {

    void a(String path, String imageId);

    void c();

    void d();
}
