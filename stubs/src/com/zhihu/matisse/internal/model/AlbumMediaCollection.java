/* Stand-in for the internals of Matisse (com.zhihu.matisse, an image picker; the registries this build reaches
 * do not serve it) that the app calls, under the library's own names. */
package com.zhihu.matisse.internal.model;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;


/** Loads the images of one album: onCreate(activity, callbacks) sets up, load(album) loads (callbacks
 * onAlbumMediaLoad(cursor)), onDestroy() stops. */
public class AlbumMediaCollection {

    public interface AlbumMediaCallbacks {
        void onAlbumMediaLoad(Cursor cursor);
    }

    private FragmentActivity activity;
    private AlbumMediaCallbacks callbacks;

    public void onCreate(FragmentActivity activity, AlbumMediaCallbacks callbacks) {
        this.activity = activity;
        this.callbacks = callbacks;
    }

    public void load(com.zhihu.matisse.internal.entity.Album album) {
        final FragmentActivity host = activity;
        final String selection = album.isAll() ? null : "bucket_id=?";
        final String[] args = album.isAll() ? null : new String[]{album.getId()};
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
                if (callbacks != null && result != null) callbacks.onAlbumMediaLoad(result);
            });
        }).start();
    }

    public void onDestroy() {
        callbacks = null;
    }
}
