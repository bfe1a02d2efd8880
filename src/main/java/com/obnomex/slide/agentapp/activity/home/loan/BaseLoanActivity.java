package com.obnomex.slide.agentapp.activity.home.loan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ActionMenuView;
import androidx.fragment.app.Fragment;

import com.obnomex.slide.agentapp.R;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Base of the loan photo screens (PhotoPreviewActivity, PhotoCropActivity): opens the photo named by the
 * "path" extra, hands its bitmap to the screen's editor view, and answers with the path and name it was
 * started with.
 */
public abstract class BaseLoanActivity extends AppCompatActivity {
    protected ActionMenuView amv;
    protected String imagePath;
    protected String imageName;
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_edit_loan_layout);
        imagePath = getIntent().getStringExtra("path");
        imageName = getIntent().getStringExtra("name");
        if (imagePath != null) {
            bitmap = BitmapFactory.decodeFile(imagePath);
            if (bitmap != null) {
                loadBitmap(bitmap);
            }
        }
    }

    protected abstract void loadBitmap(Bitmap bitmap);

    protected void attachView(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.flPhotoEditContainer, fragment)
                .commitAllowingStateLoss();
    }

    protected Intent prepareIntent(Intent intent) {
        intent.putExtra("path", imagePath);
        intent.putExtra("name", imageName);
        return intent;
    }

    protected Intent createResultIntent() {
        return prepareIntent(new Intent());
    }

    protected void finishEditing() {
        finish();
    }

    protected void cleanUp() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }

    /** Turns the photo by the given degrees, saves it over the same file and shows it again. */
    protected void rotateImage(float degrees) {
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        try (OutputStream os = new FileOutputStream(imagePath)) {
            if (!rotated.compress(Bitmap.CompressFormat.JPEG, 90, os)) {
                return;
            }
        } catch (Exception e) {
            return;
        }
        bitmap = rotated;
        loadBitmap(rotated);
    }
}
