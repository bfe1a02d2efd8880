/* Stand-in for the Yalantis camera module (com.yalantis.cameramodule; no registry serves it): the members the
 * app calls, under the shrunk names it calls them by. */
package com.yalantis.cameramodule.b;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

/** The photo preview: a(bitmap) makes one, b(bitmap) shows another bitmap. */
public class f extends Fragment {

    private Bitmap bitmap;
    private ImageView view;

    public static f a(Bitmap bitmap) {
        f fragment = new f();
        fragment.bitmap = bitmap;
        return fragment;
    }

    public void b(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (view != null) view.setImageBitmap(bitmap);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = new ImageView(inflater.getContext());
        view.setImageBitmap(bitmap);
        return view;
    }
}
