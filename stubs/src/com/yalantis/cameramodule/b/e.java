/* Stand-in for the Yalantis camera module (com.yalantis.cameramodule; no registry serves it): the members the
 * app calls, under the shrunk names it calls them by. */
package com.yalantis.cameramodule.b;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.yalantis.cameramodule.c.d;

/** The crop screen: a(bitmap) makes one, b(bitmap) shows another bitmap, a() applies the crop (the whole image)
 * and tells the host activity, which implements d. */
public class e extends Fragment {

    private Bitmap bitmap;
    private ImageView view;

    public static e a(Bitmap bitmap) {
        e fragment = new e();
        fragment.bitmap = bitmap;
        return fragment;
    }

    public void b(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (view != null) view.setImageBitmap(bitmap);
    }

    public void a() {
        if (bitmap != null && getActivity() instanceof d) {
            ((d) getActivity()).a(bitmap.getWidth(), bitmap.getHeight(), bitmap,
                    new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = new ImageView(inflater.getContext());
        view.setImageBitmap(bitmap);
        return view;
    }
}
