/* Stand-in for the internals of Matisse (com.zhihu.matisse, an image picker; the registries this build reaches
 * do not serve it) that the app calls, under the library's own names. */
package com.zhihu.matisse.internal.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

/** Takes a photo with the camera app: setCaptureStrategy(strategy) sets where it goes,
 * dispatchCaptureIntent(activity, requestCode) starts the camera, getCurrentPhotoUri() is the uri of the last
 * photo. */
public class MediaStoreCompat {

    private final Activity activity;
    private com.zhihu.matisse.internal.entity.CaptureStrategy strategy;
    private Uri currentPhotoUri;

    public MediaStoreCompat(Activity activity) {
        this.activity = activity;
    }

    public void setCaptureStrategy(com.zhihu.matisse.internal.entity.CaptureStrategy strategy) {
        this.strategy = strategy;
    }

    public void dispatchCaptureIntent(Activity host, int requestCode) {
        File photo = new File(host.getExternalFilesDir(null), "capture_" + System.currentTimeMillis() + ".jpg");
        currentPhotoUri = strategy != null && strategy.authority != null
                ? FileProvider.getUriForFile(host, strategy.authority, photo) : Uri.fromFile(photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, currentPhotoUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        host.startActivityForResult(intent, requestCode);
    }

    public Uri getCurrentPhotoUri() {
        return currentPhotoUri;
    }
}
