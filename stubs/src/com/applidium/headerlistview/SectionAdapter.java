/* Stand-in for HeaderListView (com.applidium.headerlistview; no registry this build reaches serves it): a list
 * of sections with a header view above each, with the members the app calls. */
package com.applidium.headerlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/** The sectioned adapter under the library's own names: numberOfSections(), numberOfRows(section),
 * getRowView(section, row, ...) a row view, getRowItem(section, row) a row item, hasSectionHeaderView(section)
 * whether the section has a header, getSectionHeaderView(section, ...) the header view, onRowItemClick(parent,
 * view, section, row, id) a row click. The sections are laid out flat, each header (when there is one) before
 * its rows. */
public abstract class SectionAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ROW = 1;

    public abstract int numberOfSections();

    public abstract int numberOfRows(int section);

    public abstract View getRowView(int section, int row, View convertView, ViewGroup parent);

    public abstract Object getRowItem(int section, int row);

    public boolean hasSectionHeaderView(int section) {
        return false;
    }

    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        return null;
    }

    public void onRowItemClick(AdapterView<?> parent, View view, int section, int row, long id) {
    }

    /** The view type of a section's header; one type, 0, unless an adapter has more. */
    public int getSectionHeaderItemViewType(int section) {
        return 0;
    }

    /** {section, row}; row -1 for a section header. */
    private int[] locate(int position) {
        int p = position;
        for (int s = 0; s < numberOfSections(); s++) {
            if (hasSectionHeaderView(s)) {
                if (p == 0) return new int[]{s, -1};
                p--;
            }
            int rows = numberOfRows(s);
            if (p < rows) return new int[]{s, p};
            p -= rows;
        }
        return new int[]{-1, -1};
    }

    @Override
    public int getCount() {
        int count = 0;
        for (int s = 0; s < numberOfSections(); s++) count += numberOfRows(s) + (hasSectionHeaderView(s) ? 1 : 0);
        return count;
    }

    @Override
    public Object getItem(int position) {
        int[] at = locate(position);
        return at[1] < 0 ? null : getRowItem(at[0], at[1]);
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
            View header = getSectionHeaderView(at[0], convertView, parent);
            return header != null ? header : new View(parent.getContext());
        }
        return getRowView(at[0], at[1], convertView, parent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int[] at = locate(position);
        if (at[1] >= 0) onRowItemClick(parent, view, at[0], at[1], id);
    }
}
