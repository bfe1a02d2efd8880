/* Stand-in for the Yalantis camera module (com.yalantis.cameramodule; no registry serves it): the members the
 * app calls, under the module's own names. */
package com.yalantis.cameramodule.interfaces;

/** Told of a taken photo: photoTaken(jpeg, rotation). */
public interface PhotoTakenCallback {

    void photoTaken(byte[] data, int rotation);
}
