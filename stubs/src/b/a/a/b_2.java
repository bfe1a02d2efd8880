/* Stand-in for a barcode-reader library built on the Mobile Vision samples (packages
 * com.google.android.gms.samples.vision.barcodereader, barcode.scan.callback and the shrunk b.a.a; no registry
 * serves it): the members the app calls. The scanning screen needs a camera, so here it shows an empty view and
 * reports nothing; a scan can be fed to it through deliver(). */
package b.a.a;

import com.google.android.gms.samples.vision.barcodereader.a_2;
import com.google.android.gms.vision.barcode.Barcode;

import java.util.List;

/** The scan listener under the shrunk names the app implements: a(barcode), a(barcode, all in view),
 * a(caption). */
public interface b_2 {

    void a(Barcode barcode);

    void a(Barcode barcode, List<a_2> barcodes);

    void a(String caption);
}
