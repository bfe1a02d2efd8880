/* Stand-in for the internals of Matisse (com.zhihu.matisse, an image picker; the registries this build reaches
 * do not serve it) that the app calls, under the library's own names. */
package com.zhihu.matisse.internal.model;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;

import java.util.LinkedHashMap;
import java.util.Map;

/** Loads the image albums: onCreate(activity, callbacks) sets up, loadAlbums() loads (callbacks onAlbumLoad(cursor)
 * with columns bucket_id, bucket_display_name, count; the first row is all images),
 * setStateCurrentSelection(index)/getCurrentSelection() the selected album, onRestoreInstanceState(saved)/
 * onSaveInstanceState(out) keep the selection across recreation, onDestroy() stops. */
public class AlbumCollection {

    public interface AlbumCallbacks {
        void onAlbumLoad(Cursor cursor);

        void onAlbumReset();
    }

    private static final String STATE_CURRENT_SELECTION = "state_current_selection";
    private FragmentActivity activity;
    private AlbumCallbacks callbacks;
    private int currentSelection;

    public void onCreate(FragmentActivity activity, AlbumCallbacks callbacks) {
        this.activity = activity;
        this.callbacks = callbacks;
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) currentSelection = savedInstanceState.getInt(STATE_CURRENT_SELECTION);
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(STATE_CURRENT_SELECTION, currentSelection);
    }

    public void loadAlbums() {
        final FragmentActivity host = activity;
        new Thread(() -> {
            MatrixCursor result = new MatrixCursor(new String[]{"_id", "bucket_id", "bucket_display_name", "count"});
            Map<String, Object[]> buckets = new LinkedHashMap<>();
            int total = 0;
            try (Cursor c = host.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{"bucket_id", "bucket_display_name"}, null, null, null)) {
                while (c != null && c.moveToNext()) {
                    String id = c.getString(0);
                    Object[] row = buckets.get(id);
                    if (row == null) buckets.put(id, row = new Object[]{id, c.getString(1), 0});
                    row[2] = (Integer) row[2] + 1;
                    total++;
                }
            } catch (Exception ignored) {
            }
            int n = 0;
            result.addRow(new Object[]{n++, com.zhihu.matisse.internal.entity.Album.ALBUM_ID_ALL, "All", total});
            for (Object[] row : buckets.values()) result.addRow(new Object[]{n++, row[0], row[1], row[2]});
            new Handler(Looper.getMainLooper()).post(() -> {
                if (callbacks != null) callbacks.onAlbumLoad(result);
            });
        }).start();
    }

    public void onDestroy() {
        if (callbacks != null) callbacks.onAlbumReset();
        callbacks = null;
    }

    public void setStateCurrentSelection(int currentSelection) {
        this.currentSelection = currentSelection;
    }

    public int getCurrentSelection() {
        return currentSelection;
    }
}
