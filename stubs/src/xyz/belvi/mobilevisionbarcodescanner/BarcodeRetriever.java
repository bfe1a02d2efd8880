/* Stand-in for MobileVisionBarcodeScanner, a barcode-reader library built on the Mobile Vision samples (packages
 * com.google.android.gms.samples.vision.barcodereader and xyz.belvi.mobilevisionbarcodescanner; no registry
 * serves it): the members the app calls. The scanning screen needs a camera, so here it shows an empty view and
 * reports nothing; a scan can be fed to it through deliver(). */
package xyz.belvi.mobilevisionbarcodescanner;

import com.google.android.gms.samples.vision.barcodereader.BarcodeGraphic;
import com.google.android.gms.vision.barcode.Barcode;

import java.util.List;

/** Told of a scanned barcode (and of all barcodes in view), and of a failed scan with its reason. */
public interface BarcodeRetriever {

    void onRetrieved(Barcode barcode);

    void onRetrieved(Barcode barcode, List<BarcodeGraphic> barcodes);

    void onRetrievedFailed(String reason);
}
