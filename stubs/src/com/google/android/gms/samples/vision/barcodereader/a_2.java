/* Stand-in for a barcode-reader library built on the Mobile Vision samples (packages
 * com.google.android.gms.samples.vision.barcodereader, barcode.scan.callback and the shrunk b.a.a; no registry
 * serves it): the members the app calls. The scanning screen needs a camera, so here it shows an empty view and
 * reports nothing; a scan can be fed to it through deliver(). */
package com.google.android.gms.samples.vision.barcodereader;

import com.google.android.gms.vision.barcode.Barcode;

/** One barcode drawn over the camera preview. */
public class a_2 {

    private final Barcode barcode;

    public a_2(Barcode barcode) {
        this.barcode = barcode;
    }

    public Barcode a() {
        return barcode;
    }
}
