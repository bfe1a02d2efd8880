/* Stand-in for the internals of Matisse (com.zhihu.matisse, an image picker; the registries this build reaches
 * do not serve it) that the app calls, under the shrunk names it calls them by. */
package com.zhihu.matisse.internal.c;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;


/** Loads the images of one album: a(activity, callbacks) sets up, a(album) loads (callbacks b(cursor)),
 * a() stops. */
public class b_2 {

    public interface a_2 {
        void b(Cursor cursor);
    }

    private FragmentActivity activity;
    private a_2 callbacks;

    public void a(FragmentActivity activity, a_2 callbacks) {
        this.activity = activity;
        this.callbacks = callbacks;
    }

    public void a(com.zhihu.matisse.internal.a.a_2 album) {
        final FragmentActivity host = activity;
        final String selection = album.e() ? null : "bucket_id=?";
        final String[] args = album.e() ? null : new String[]{album.getId()};
        new Thread(() -> {
            Cursor cursor = null;
            try {
                cursor = host.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE},
                        selection, args, MediaStore.MediaColumns.DATE_ADDED + " DESC");
            } catch (Exception ignored) {
            }
            final Cursor result = cursor;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (callbacks != null && result != null) callbacks.b(result);
            });
        }).start();
    }

    public void a() {
        callbacks = null;
    }
}
