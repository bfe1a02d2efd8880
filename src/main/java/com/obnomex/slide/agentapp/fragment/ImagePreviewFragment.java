/*
 * Shows one image in a view that can be panned and zoomed, with a button that rotates the image a
 * quarter turn on each press. The caller sets the path and source type before the view is created,
 * because onViewCreated reads both once. Source type 101 hands the path straight to the view as a
 * URI. Source type 102 first loads a full bitmap through Glide while a loading indicator is shown.
 * The rotation state is kept in one int field that the click listener advances.
 */
package com.obnomex.slide.agentapp.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.helper.AppUtils;

import pasca.common.lib.helper.LoadingCompound;

public class ImagePreviewFragment extends SuperRootFragment {

    private View rootView;           // Reference to root layout
    private Toolbar toolbar;         // Reference to Toolbar

    private SubsamplingScaleImageView imageView;
    private FloatingActionButton rotateButton;
    private LoadingCompound loadingView;

    private String imagePath;
    // Rotation step (0..3) applied on the next button press
    private int orientation = 1;
    /**
     * Defaults to URI loading; a value other than 101 or 102 loads no image, though the view is
     * still set up and the rotate button still works.
     */
    private int sourceType = 101;

    /**
     * Only has an effect if called before onViewCreated, because the path is read there once and
     * never again.
     */
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * rootView is null until onCreateView has run, so this must only be called from onViewCreated
     * or later.
     */
    public void initViews() {

        toolbar = rootView.findViewById(R.id.toolbar);

        AppUtils.setupToolbar(getActivity(), toolbar, activityBackListener, this, false);

        imageView = rootView.findViewById(R.id.ivPhotoViewer);
        rotateButton = rootView.findViewById(R.id.fabRotation);
        loadingView = rootView.findViewById(R.id.ld);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.photoviewerfragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();

        // With 101 the view decodes the URI itself; with 102 Glide fetches the whole bitmap, and
        // it is then wrapped with ImageSource.bitmap.
        if (sourceType == 101) {
            imageView.setImage(ImageSource.uri(imagePath));
        } else if (sourceType == 102) {
            loadingView.showLoading();
            Glide.with(this)
                    .asBitmap()
                    .load(imagePath)
                    .into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, final Transition<? super Bitmap> transition) {
                            // The indicator is hidden before the bitmap is set, so it never covers
                            // the image that has just loaded.
                            loadingView.hideLoading(true);
                            imageView.setImage(ImageSource.bitmap(resource));
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            // On failure only the indicator is hidden; the view stays empty and no
                            // message is shown.
                            loadingView.hideLoading(true);
                        }
                    });
        }

        imageView.setPanEnabled(true);
        imageView.setZoomEnabled(true);
        imageView.setQuickScaleEnabled(true);
        imageView.setTileBackgroundColor(Color.BLACK);
        imageView.setMaxScale(10.0f);
        // Starting at ORIENTATION_0 matches the field's initial step of 1, so the first press
        // turns the image to 90 degrees rather than setting it to 0 again.
        imageView.setOrientation(SubsamplingScaleImageView.ORIENTATION_0);
        rotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trace from the start value 1: press → 90 (step 2), press → 180 (step 3), press →
                // 270 (step 0), press → 0 (step 1); the four steps repeat in this cycle.
                if (orientation == 0) {
                    imageView.setOrientation(SubsamplingScaleImageView.ORIENTATION_0);
                    orientation = 1;
                } else if (orientation == 1) {
                    imageView.setOrientation(SubsamplingScaleImageView.ORIENTATION_90);
                    orientation = 2;
                } else if (orientation == 2) {
                    imageView.setOrientation(SubsamplingScaleImageView.ORIENTATION_180);
                    orientation = 3;
                } else if (orientation == 3) {
                    imageView.setOrientation(SubsamplingScaleImageView.ORIENTATION_270);
                    orientation = 0;
                }
            }
        });
    }
}
