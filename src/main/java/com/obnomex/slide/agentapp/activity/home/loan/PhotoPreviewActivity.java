/*
 * Shows a photo for review, with rotate, crop and done actions inflated into the amv menu view.
 * done returns 3584 together with the launching intent unchanged. openPhotoCropper starts
 * PhotoCropActivity with request 7338. When that returns 338, this activity passes 338 on with a
 * new result intent and calls finishEditing. Leaving through the toolbar or the system back button
 * runs cleanUp.
 */
package com.obnomex.slide.agentapp.activity.home.loan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.yalantis.cameramodule.fragment.PhotoPreviewFragment;

public class PhotoPreviewActivity extends BaseLoanActivity {
    private PhotoPreviewFragment editor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window title changes only when the screen was opened from the camera. The toolbar
        // title view below gets the same text but is hidden.
        if (getIntent().getBooleanExtra("from_camera",
                false)) {
            setTitle(com.yalantis.cameramodule.R.string.lbl_take_another);
        }

        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(com.yalantis.cameramodule.R.string.lbl_take_another);
        tvTitle.setVisibility(View.GONE);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(AppUtils.getBackIcon(this));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cleanUp();
                finish();
            }
        });
        amv = findViewById(R.id.amv);
        MenuBuilder menu = (MenuBuilder) amv.getMenu();
        getMenuInflater().inflate(R.menu.photo_preview_options, menu);
    }

    public void rotateLeft(MenuItem item) {
        // Each press turns the image by a quarter turn, as -90 degrees.
        rotateImage(-90f);
    }

    public void done(MenuItem item) {
        setResult(3584, getIntent());
        finish();
    }

    public void openPhotoCropper(MenuItem item) {
        // The intent is passed through prepareIntent before launch. Request 7338 is the code
        // matched in onActivityResult.
        startActivityForResult(prepareIntent(new Intent(this, PhotoCropActivity.class)), 7338);
    }

    @Override
    protected void loadBitmap(Bitmap bitmap) {
        if (editor == null) {
            editor = PhotoPreviewFragment.newInstance(bitmap);
            attachView(editor);
        } else {
            editor.setBitmap(bitmap);
        }
    }

    @Override
    public void onBackPressed() {
        // cleanUp runs after the default back handling, which is the same order the toolbar button
        // uses.
        super.onBackPressed();

        cleanUp();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 7338:
                // Any other result code, such as a cancelled crop, leaves this screen open with no
                // result set.
                if (resultCode == 338) {
                    setResult(338, createResultIntent());
                    finishEditing();
                }
                break;
        }
    }
}
