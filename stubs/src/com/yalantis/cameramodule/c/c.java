/* Stand-in for the Yalantis camera module (com.yalantis.cameramodule; no registry serves it): the members the
 * app calls, under the shrunk names it calls them by. */
package com.yalantis.cameramodule.c;

/** Hardware keys on the camera screen: a() zoom in, b() zoom out, e() take the photo. */
public interface c {

    void a();

    void b();

    void e();
}
