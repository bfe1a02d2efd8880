/* Stand-in for the Yalantis camera module (com.yalantis.cameramodule; no registry serves it): the members the
 * app calls, under the module's own names. */
package com.yalantis.cameramodule.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

/** The photo preview: newInstance(bitmap) makes one, setBitmap(bitmap) shows another bitmap. */
public class PhotoPreviewFragment extends Fragment {

    private Bitmap bitmap;
    private ImageView view;

    public static PhotoPreviewFragment newInstance(Bitmap bitmap) {
        PhotoPreviewFragment fragment = new PhotoPreviewFragment();
        fragment.bitmap = bitmap;
        return fragment;
    }

    public void setBitmap(Bitmap bitmap) {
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
