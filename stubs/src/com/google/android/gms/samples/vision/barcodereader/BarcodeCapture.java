/* Stand-in for MobileVisionBarcodeScanner, a barcode-reader library built on the Mobile Vision samples (packages
 * com.google.android.gms.samples.vision.barcodereader and xyz.belvi.mobilevisionbarcodescanner; no registry
 * serves it): the members the app calls. The scanning screen needs a camera, so here it shows an empty view and
 * reports nothing; a scan can be fed to it through deliver(). */
package com.google.android.gms.samples.vision.barcodereader;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.google.android.gms.vision.barcode.Barcode;

import java.util.Collections;

import xyz.belvi.mobilevisionbarcodescanner.BarcodeRetriever;

/** The scanning fragment: setRetrieval(retriever) sets who is told, a(on), b(on), c(on), d(on), e(on) set the
 * scan options (read here as flash, multiple barcodes, draw rectangle, touch to pick, auto focus; the library's
 * names for these and for a(x, y) are not known), refresh() applies them and a(x, y) focuses at a point of the
 * preview. */
public class BarcodeCapture extends Fragment {

    private BarcodeRetriever retriever;
    private final boolean[] options = new boolean[5];

    public void setRetrieval(BarcodeRetriever retriever) {
        this.retriever = retriever;
    }

    public void a(boolean flash) { options[0] = flash; }
    public void b(boolean multiple) { options[1] = multiple; }
    public void c(boolean drawRect) { options[2] = drawRect; }
    public void d(boolean touchToPick) { options[3] = touchToPick; }
    public void e(boolean autoFocus) { options[4] = autoFocus; }

    public void refresh() {
    }

    public void a(float x, float y) {
    }

    /** Hands a scanned barcode to the retriever, as the camera would. */
    public void deliver(Barcode barcode) {
        if (retriever != null) {
            retriever.onRetrieved(barcode);
            retriever.onRetrieved(barcode, Collections.singletonList(new BarcodeGraphic(barcode)));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }
}
