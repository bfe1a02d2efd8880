/* Stand-in for the internals of Matisse (com.zhihu.matisse, an image picker; the registries this build reaches
 * do not serve it) that the app calls, under the shrunk names it calls them by. */
package com.zhihu.matisse.internal.ui.widget;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

/** The album chooser: a popup list under an anchor view that shows the chosen album's name in a text view;
 * a(listener), a(text view), a(anchor), a(adapter) set it up, a(context, position) selects. */
public class a_2 {

    private final ListPopupWindow popup;
    private CursorAdapter adapter;
    private TextView selected;
    private AdapterView.OnItemSelectedListener listener;

    public a_2(Context context) {
        popup = new ListPopupWindow(context);
        popup.setModal(true);
        popup.setOnItemClickListener((parent, view, position, id) -> {
            a(parent.getContext(), position);
            popup.dismiss();
            if (listener != null) listener.onItemSelected(parent, view, position, id);
        });
    }

    public void a(AdapterView.OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void a(TextView selectedView) {
        selected = selectedView;
        selected.setOnClickListener(v -> popup.show());
    }

    public void a(View anchor) {
        popup.setAnchorView(anchor);
    }

    public void a(CursorAdapter adapter) {
        this.adapter = adapter;
        popup.setAdapter(adapter);
    }

    public void a(Context context, int position) {
        popup.setSelection(position);
        Cursor cursor = adapter == null ? null : adapter.getCursor();
        if (selected != null && cursor != null && cursor.moveToPosition(position)) {
            selected.setText(com.zhihu.matisse.internal.a.a_2.a(cursor).getDisplayName());
        }
    }
}
