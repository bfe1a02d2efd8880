/* Stand-in for the internals of Matisse (com.zhihu.matisse, an image picker; the registries this build reaches
 * do not serve it) that the app calls, under the shrunk names it calls them by. */
package com.zhihu.matisse.internal.d;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

/** Takes a photo with the camera app: a(strategy) sets where it goes, a(activity, requestCode) starts the
 * camera, a() is the uri of the last photo. */
public class b_2 {

    private final Activity activity;
    private com.zhihu.matisse.internal.a.b_2 strategy;
    private Uri currentPhotoUri;

    public b_2(Activity activity) {
        this.activity = activity;
    }

    public void a(com.zhihu.matisse.internal.a.b_2 strategy) {
        this.strategy = strategy;
    }

    public void a(Activity host, int requestCode) {
        File photo = new File(host.getExternalFilesDir(null), "capture_" + System.currentTimeMillis() + ".jpg");
        currentPhotoUri = strategy != null && strategy.b != null
                ? FileProvider.getUriForFile(host, strategy.b, photo) : Uri.fromFile(photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, currentPhotoUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        host.startActivityForResult(intent, requestCode);
    }

    public Uri a() {
        return currentPhotoUri;
    }
}
