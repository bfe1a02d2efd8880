/* Stand-in for the Yalantis camera module (com.yalantis.cameramodule; no registry serves it): the members the
 * app calls, under the module's own names. */
package com.yalantis.cameramodule.fragment;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.yalantis.cameramodule.interfaces.PhotoCroppedCallback;

/** The crop screen: newInstance(bitmap) makes one, setBitmap(bitmap) shows another bitmap, applyCrop() applies the
 * crop (the whole image) and tells the host activity, which implements PhotoCroppedCallback. */
public class PhotoCropFragment extends Fragment {

    private Bitmap bitmap;
    private ImageView view;

    public static PhotoCropFragment newInstance(Bitmap bitmap) {
        PhotoCropFragment fragment = new PhotoCropFragment();
        fragment.bitmap = bitmap;
        return fragment;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (view != null) view.setImageBitmap(bitmap);
    }

    public void applyCrop() {
        if (bitmap != null && getActivity() instanceof PhotoCroppedCallback) {
            ((PhotoCroppedCallback) getActivity()).onPhotoCropped(bitmap.getWidth(), bitmap.getHeight(), bitmap,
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
