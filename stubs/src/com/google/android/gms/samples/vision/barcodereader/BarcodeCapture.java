/* Stand-in for a barcode-reader library built on the Mobile Vision samples (packages
 * com.google.android.gms.samples.vision.barcodereader, barcode.scan.callback and the shrunk b.a.a; no registry
 * serves it): the members the app calls. The scanning screen needs a camera, so here it shows an empty view and
 * reports nothing; a scan can be fed to it through deliver(). */
package com.google.android.gms.samples.vision.barcodereader;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import barcode.scan.callback.BarcodeScanListener;

import com.google.android.gms.vision.barcode.Barcode;

import java.util.Collections;

/** The scanning fragment: a(listener) sets who is told, a(on), b(on), c(on), d(on), e(on) set the scan
 * options (flash, multiple barcodes, draw rectangle, touch to pick, auto focus), a() refreshes them and
 * a(x, y) focuses at a point of the preview. */
public class BarcodeCapture extends Fragment {

    private BarcodeScanListener listener;
    private b.a.a.b_2 shortListener;
    private final boolean[] options = new boolean[5];

    public void a(BarcodeScanListener listener) {
        this.listener = listener;
    }

    public void a(b.a.a.b_2 listener) {
        this.shortListener = listener;
    }

    public void a(boolean flash) { options[0] = flash; }
    public void b(boolean multiple) { options[1] = multiple; }
    public void c(boolean drawRect) { options[2] = drawRect; }
    public void d(boolean touchToPick) { options[3] = touchToPick; }
    public void e(boolean autoFocus) { options[4] = autoFocus; }

    public void a() {
    }

    public void a(float x, float y) {
    }

    /** Hands a scanned barcode to the listener, as the camera would. */
    public void deliver(Barcode barcode) {
        if (listener != null) {
            listener.onDetected(barcode);
            listener.onDetected(barcode, Collections.singletonList(new a_2(barcode)));
        }
        if (shortListener != null) {
            shortListener.a(barcode);
            shortListener.a(barcode, Collections.singletonList(new a_2(barcode)));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }
}
