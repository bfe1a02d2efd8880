/* Stand-in for the Yalantis camera module (com.yalantis.cameramodule; no registry serves it): the members the
 * app calls, under the shrunk names it calls them by. */
package com.yalantis.cameramodule;

/** The module's resources: e holds its strings. */
public final class a_2 {

    private a_2() {
    }

    public static final class e {
        public static final int lbl_take_another = com.obnomex.slide.agentapp.R.string.lbl_take_another;
        public static final int lbl_photo_crop = com.obnomex.slide.agentapp.R.string.lbl_photo_crop;

        private e() {
        }
    }
}
