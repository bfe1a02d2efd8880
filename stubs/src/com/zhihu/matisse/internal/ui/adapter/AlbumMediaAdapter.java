/* Stand-in for the internals of Matisse (com.zhihu.matisse, an image picker; the registries this build reaches
 * do not serve it) that the app calls, under the library's own names. */
package com.zhihu.matisse.internal.ui.adapter;

import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.entity.Item;

/** The album grid's listeners: CheckStateListener onUpdate() when the selection changed, OnMediaClickListener
 * onMediaClick(album, item, position) on a tap, OnPhotoCapture capture() to take a photo. */
public final class AlbumMediaAdapter {

    private AlbumMediaAdapter() {
    }

    public interface CheckStateListener {
        void onUpdate();
    }

    public interface OnMediaClickListener {
        void onMediaClick(Album album, Item item, int adapterPosition);
    }

    public interface OnPhotoCapture {
        void capture();
    }
}
