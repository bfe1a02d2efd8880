/* Stand-in for the internals of Matisse (com.zhihu.matisse, an image picker; the registries this build reaches
 * do not serve it) that the app calls, under the shrunk names it calls them by. */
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

import com.zhihu.matisse.internal.a.d;

/** The image grid of one album (a(album) makes one, a() reloads it). A tap goes to the host activity, which
 * implements ui.a.a_2.d; the host provides the selection through a_2 g(). */
public class b_2 extends Fragment implements com.zhihu.matisse.internal.c.b_2.a_2 {

    public interface a_2 {
        com.zhihu.matisse.internal.c.c g();
    }

    private com.zhihu.matisse.internal.a.a_2 album;
    private final com.zhihu.matisse.internal.c.b_2 collection = new com.zhihu.matisse.internal.c.b_2();
    private GridView grid;
    private SimpleCursorAdapter adapter;

    public static b_2 a(com.zhihu.matisse.internal.a.a_2 album) {
        b_2 fragment = new b_2();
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

            @Override
            public void bindView(View view, android.content.Context context, Cursor cursor) {
                ((ImageView) view).setImageURI(d.a(cursor).a());
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> {
            Cursor cursor = adapter.getCursor();
            if (cursor != null && cursor.moveToPosition(position)
                    && getActivity() instanceof com.zhihu.matisse.internal.ui.a.a_2.d) {
                ((com.zhihu.matisse.internal.ui.a.a_2.d) getActivity()).a(album, d.a(cursor), position);
            }
        });
        return grid;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        a();
    }

    public void a() {
        if (album == null || getActivity() == null) return;
        collection.a(getActivity(), this);
        collection.a(album);
    }

    @Override
    public void b(Cursor cursor) {
        if (adapter != null) adapter.swapCursor(cursor);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        collection.a();
    }
}
