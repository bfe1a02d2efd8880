/* Stand-in for a barcode-reader library built on the Mobile Vision samples (packages
 * com.google.android.gms.samples.vision.barcodereader, barcode.scan.callback and the shrunk b.a.a; no registry
 * serves it): the members the app calls. The scanning screen needs a camera, so here it shows an empty view and
 * reports nothing; a scan can be fed to it through deliver(). */
package barcode.scan.callback;

import com.google.android.gms.samples.vision.barcodereader.a_2;
import com.google.android.gms.vision.barcode.Barcode;

import java.util.List;

/** Told of a scanned barcode (and of all barcodes in view), and of a scan result caption. */
public interface BarcodeScanListener {

    void onDetected(Barcode barcode);

    void onDetected(Barcode barcode, List<a_2> barcodes);

    void onScanResult(String caption);
}
