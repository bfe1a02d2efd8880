/* Stand-in for the Yalantis camera module (com.yalantis.cameramodule; no registry serves it): the members the
 * app calls, under the module's own names. */
package com.yalantis.cameramodule.interfaces;

/** Hardware keys on the camera screen: zoomIn(), zoomOut(), takePhoto(). */
public interface KeyEventsListener {

    void zoomIn();

    void zoomOut();

    void takePhoto();
}
