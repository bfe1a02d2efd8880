/*
 * Lets the user crop a photo. onCreate sets the title and a back button that finishes the
 * activity, and inflates the crop actions into the amv menu view held by BaseLoanActivity. The
 * first bitmap creates and attaches the crop fragment, and later bitmaps only replace its image.
 * apply asks the fragment to crop, and the result comes back through onPhotoCropped. There
 * ImageManager saves the cropped bitmap for imagePath, and once the photo is saved the activity
 * returns result 338 and finishes.
 */
package com.obnomex.slide.agentapp.activity.home.loan;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.yalantis.cameramodule.fragment.PhotoCropFragment;
import com.yalantis.cameramodule.interfaces.PhotoCroppedCallback;
import com.yalantis.cameramodule.interfaces.PhotoSavedListener;
import com.yalantis.cameramodule.manager.ImageManager;

public class PhotoCropActivity extends BaseLoanActivity implements PhotoCroppedCallback {
    private PhotoCropFragment cropper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(com.yalantis.cameramodule.R.string.lbl_photo_crop);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(AppUtils.getBackIcon(this));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        amv = findViewById(R.id.amv);
        // The menu items are inflated straight into the menu of the amv view.
        MenuBuilder menu = (MenuBuilder) amv.getMenu();
        getMenuInflater().inflate(R.menu.photo_crop_options, menu);
    }

    public void apply(MenuItem item) {
        cropper.applyCrop();
    }

    public void cancel(MenuItem item) {
        finish();
    }

    @Override
    protected void loadBitmap(Bitmap bitmap) {
        // Only one crop fragment is attached. A repeated load swaps its bitmap instead of
        // attaching a second fragment.
        if (cropper == null) {
            cropper = PhotoCropFragment.newInstance(bitmap);
            attachView(cropper);
        } else {
            cropper.setBitmap(bitmap);
        }
    }

    @Override
    public void onPhotoCropped(int imageWidth, int imageHeight, Bitmap croppedBitmap, RectF cropRect) {
        // PhotoPreviewActivity looks for result 338 when its request 7338 returns.
        ImageManager.i.cropBitmap(imagePath, imageWidth, imageHeight, croppedBitmap, cropRect, new PhotoSavedListener() {
            public void photoSaved(String path, String imageId) {
                setResult(338, createResultIntent());
                finish();
            }

            // The other two listener callbacks do nothing, so only a saved photo sets a result and
            // closes this screen.
            public void c() {
            }

            public void d() {
            }
        });
    }
}
