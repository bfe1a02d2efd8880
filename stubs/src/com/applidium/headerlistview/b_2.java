/* Stand-in for HeaderListView (com.applidium.headerlistview; no registry this build reaches serves it): a list
 * of sections with a header view above each, with the members the app calls. */
package com.applidium.headerlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/** The sectioned adapter under the shrunk names the app implements: a() sections, a(section) rows,
 * a(section, row, ...) a row view, a(section, row) a row item, b(section) whether the section has a header,
 * a(section, ...) the header view, a(parent, view, section, row, id) a row click. The sections are laid
 * out flat, each header (when there is one) before its rows. */
public abstract class b_2 extends BaseAdapter implements AdapterView.OnItemClickListener {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ROW = 1;

    public abstract int a();

    public abstract int a(int section);

    public abstract View a(int section, int row, View convertView, ViewGroup parent);

    public abstract Object a(int section, int row);

    public boolean b(int section) {
        return false;
    }

    public View a(int section, View convertView, ViewGroup parent) {
        return null;
    }

    public void a(AdapterView<?> parent, View view, int section, int row, long id) {
    }

    /** The view type of a section's header; one type, 0, unless an adapter has more. */
    public int d(int section) {
        return 0;
    }

    /** {section, row}; row -1 for a section header. */
    private int[] locate(int position) {
        int p = position;
        for (int s = 0; s < a(); s++) {
            if (b(s)) {
                if (p == 0) return new int[]{s, -1};
                p--;
            }
            int rows = a(s);
            if (p < rows) return new int[]{s, p};
            p -= rows;
        }
        return new int[]{-1, -1};
    }

    @Override
    public int getCount() {
        int count = 0;
        for (int s = 0; s < a(); s++) count += a(s) + (b(s) ? 1 : 0);
        return count;
    }

    @Override
    public Object getItem(int position) {
        int[] at = locate(position);
        return at[1] < 0 ? null : a(at[0], at[1]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? TYPE_HEADER : TYPE_ROW;
    }

    @Override
    public boolean isEnabled(int position) {
        return locate(position)[1] >= 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] at = locate(position);
        if (at[1] < 0) {
            View header = a(at[0], convertView, parent);
            return header != null ? header : new View(parent.getContext());
        }
        return a(at[0], at[1], convertView, parent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int[] at = locate(position);
        if (at[1] >= 0) a(parent, view, at[0], at[1], id);
    }
}
