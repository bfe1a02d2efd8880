/* Stand-in for the Yalantis camera module (com.yalantis.cameramodule; no registry serves it): the members the
 * app calls, under the module's own names. */
package com.yalantis.cameramodule.interfaces;

/** Told when a camera setting changes: quality, ratio, flash mode, HDR mode, focus mode. */
public interface CameraParamsChangedListener {

    void onQualityChanged(int mode);

    void onRatioChanged(int ratio);

    void onFlashModeChanged(int mode);

    void onHDRChanged(int mode);

    void onFocusModeChanged(int mode);
}
