/* Stand-in for the internals of Matisse (com.zhihu.matisse, an image picker; the registries this build reaches
 * do not serve it) that the app calls, under the library's own names. */
package com.zhihu.matisse.internal.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;

import androidx.fragment.app.Fragment;

import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.model.AlbumMediaCollection;
import com.zhihu.matisse.internal.model.SelectedItemCollection;
import com.zhihu.matisse.internal.ui.adapter.AlbumMediaAdapter;

/** The image grid of one album (newInstance(album) makes one, refreshMediaGrid() reloads it). A tap goes to the
 * host activity, which implements AlbumMediaAdapter.OnMediaClickListener; the host provides the selection through
 * SelectionProvider provideSelectedItemCollection(). */
public class MediaSelectionFragment extends Fragment implements AlbumMediaCollection.AlbumMediaCallbacks {

    public interface SelectionProvider {
        SelectedItemCollection provideSelectedItemCollection();
    }

    private Album album;
    private final AlbumMediaCollection collection = new AlbumMediaCollection();
    private GridView grid;
    private SimpleCursorAdapter adapter;

    /**
     * The album is kept only in a field, not in the fragment arguments as Matisse does, so a
     * fragment the system recreates has a null album and refreshMediaGrid loads nothing.
     */
    public static MediaSelectionFragment newInstance(Album album) {
        MediaSelectionFragment fragment = new MediaSelectionFragment();
        fragment.album = album;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        grid = new GridView(inflater.getContext());
        grid.setNumColumns(3);
        adapter = new SimpleCursorAdapter(inflater.getContext(), android.R.layout.simple_list_item_1, null,
                new String[0], new int[0], 0) {
            @Override
            public View newView(android.content.Context context, Cursor cursor, ViewGroup parent) {
                return new ImageView(context);
            }

            // Each cell shows only the image, with no check box or capture cell, and the host's
            // CheckStateListener is never called, unlike Matisse's grid.
            @Override
            public void bindView(View view, android.content.Context context, Cursor cursor) {
                ((ImageView) view).setImageURI(Item.valueOf(cursor).getContentUri());
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> {
            Cursor cursor = adapter.getCursor();
            if (cursor != null && cursor.moveToPosition(position)
                    && getActivity() instanceof AlbumMediaAdapter.OnMediaClickListener) {
                ((AlbumMediaAdapter.OnMediaClickListener) getActivity()).onMediaClick(album, Item.valueOf(cursor), position);
            }
        });
        return grid;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshMediaGrid();
    }

    public void refreshMediaGrid() {
        if (album == null || getActivity() == null) return;
        collection.onCreate(getActivity(), this);
        collection.load(album);
    }

    @Override
    public void onAlbumMediaLoad(Cursor cursor) {
        if (adapter != null) adapter.swapCursor(cursor);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        collection.onDestroy();
    }
}
