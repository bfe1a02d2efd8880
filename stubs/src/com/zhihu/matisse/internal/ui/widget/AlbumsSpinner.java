/* Stand-in for the internals of Matisse (com.zhihu.matisse, an image picker; the registries this build reaches
 * do not serve it) that the app calls, under the library's own names. */
package com.zhihu.matisse.internal.ui.widget;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.zhihu.matisse.internal.entity.Album;

/** The album chooser: a popup list under an anchor view that shows the chosen album's name in a text view;
 * setOnItemSelectedListener(listener), setSelectedTextView(text view), setPopupAnchorView(anchor),
 * setAdapter(adapter) set it up, setSelection(context, position) selects. */
public class AlbumsSpinner {

    private final ListPopupWindow popup;
    private CursorAdapter adapter;
    private TextView selected;
    private AdapterView.OnItemSelectedListener listener;

    public AlbumsSpinner(Context context) {
        popup = new ListPopupWindow(context);
        popup.setModal(true);
        popup.setOnItemClickListener((parent, view, position, id) -> {
            setSelection(parent.getContext(), position);
            popup.dismiss();
            if (listener != null) listener.onItemSelected(parent, view, position, id);
        });
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setSelectedTextView(TextView selectedView) {
        selected = selectedView;
        selected.setOnClickListener(v -> popup.show());
    }

    public void setPopupAnchorView(View anchor) {
        popup.setAnchorView(anchor);
    }

    public void setAdapter(CursorAdapter adapter) {
        this.adapter = adapter;
        popup.setAdapter(adapter);
    }

    public void setSelection(Context context, int position) {
        popup.setSelection(position);
        Cursor cursor = adapter == null ? null : adapter.getCursor();
        if (selected != null && cursor != null && cursor.moveToPosition(position)) {
            selected.setText(Album.valueOf(cursor).getDisplayName());
        }
    }
}
