/*
 * Shows one image in a fragment. onCreateView inflates the layout, and onViewCreated then binds
 * the ImageView, so loadUri, loadPath and toggleScaleType need that view to exist first. A click
 * listener given before the view is bound is kept and attached during binding. One given
 * afterwards is attached at once. A Uri is loaded through Picasso and a path through the shared
 * ImageLoader, and exceptions from either loader are caught.
 */
package com.obnomex.slide.agentapp.activity.home.loan;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.obnomex.slide.agentapp.R;
import com.squareup.picasso.Picasso;

import pasca.common.lib.helper.ImageLoader;

public class ImagePreviewFragment extends Fragment {
    private View rootView;
    private ImageView imageView;
    private View.OnClickListener clickListener;
    private final int layoutRes = R.layout.imagefragment_layout;
    /**
     * Names the scale type the next toggle applies. It starts true, so the first toggle gives
     * FIT_CENTER and the second gives CENTER_CROP.
     */
    private boolean fitCenter = true;

    /**
     * Works before or after the view exists. A null listener is stored but does not replace a
     * listener already on the ImageView.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        if (this.clickListener != null && imageView != null) {
            imageView.setOnClickListener(this.clickListener);
        }
    }

    public void bindImageView() {
        // rootView is set in onCreateView, so this must run after it. onViewCreated provides that
        // order.
        imageView = rootView.findViewById(R.id.iv);
        if (clickListener != null) {
            imageView.setOnClickListener(clickListener);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutRes, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindImageView();
    }

    public void loadUri(Uri uri) {
        try {
            Picasso.with(getActivity())
                    .load(uri)
                    .into(imageView);
        } catch (Exception e) {
        }
    }

    public void loadPath(String path) {
        try {
            ImageLoader.loadImage(getActivity(), path, imageView);
        } catch (Exception e) {
        }
    }

    // Switches between fit-center and center-crop on each call
    public void toggleScaleType() {
        // Each branch applies one type and flips the flag, so repeated calls alternate between the
        // two.
        if (fitCenter) {
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            fitCenter = false;
        } else {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            fitCenter = true;
        }
    }
}
