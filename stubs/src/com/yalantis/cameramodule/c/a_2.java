/* Stand-in for the Yalantis camera module (com.yalantis.cameramodule; no registry serves it): the members the
 * app calls, under the shrunk names it calls them by. */
package com.yalantis.cameramodule.c;

/** Told of a taken photo: a(jpeg, rotation) and a(raw). */
public interface a_2 {

    void a(byte[] data, int rotation);

    void a(byte[] data);
}
