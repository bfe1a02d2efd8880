/* Stand-in for the Yalantis camera module (com.yalantis.cameramodule; no registry serves it): the members the
 * app calls, under the shrunk names it calls them by. */
package com.yalantis.cameramodule.c;

/** Told when a camera setting changes: a quality, b ratio, c flash mode, d HDR mode, e focus mode. */
public interface f {

    void a(int mode);

    void b(int ratio);

    void c(int mode);

    void d(int mode);

    void e(int mode);
}
