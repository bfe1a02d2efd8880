/* Stand-in for the Yalantis camera module (com.yalantis.cameramodule; no registry serves it): the members the
 * app calls, under the module's own names. */
package com.yalantis.cameramodule;

/** The module's resources: string holds its strings. */
public final class R {

    private R() {
    }

    public static final class string {
        public static final int lbl_take_another = com.obnomex.slide.agentapp.R.string.lbl_take_another;
        public static final int lbl_photo_crop = com.obnomex.slide.agentapp.R.string.lbl_photo_crop;

        private string() {
        }
    }
}
