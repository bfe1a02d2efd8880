/* Stand-in for HeaderListView (com.applidium.headerlistview; no registry this build reaches serves it): a list
 * of sections with a header view above each, with the members the app calls. */
package com.applidium.headerlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

/** The sectioned adapter under the library's own names. */
public abstract class SectionAdapter extends b_2 {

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

    @Override
    public final int a() {
        return numberOfSections();
    }

    @Override
    public final int a(int section) {
        return numberOfRows(section);
    }

    @Override
    public final View a(int section, int row, View convertView, ViewGroup parent) {
        return getRowView(section, row, convertView, parent);
    }

    @Override
    public final Object a(int section, int row) {
        return getRowItem(section, row);
    }

    @Override
    public final boolean b(int section) {
        return hasSectionHeaderView(section);
    }

    @Override
    public final View a(int section, View convertView, ViewGroup parent) {
        return getSectionHeaderView(section, convertView, parent);
    }

    @Override
    public final void a(AdapterView<?> parent, View view, int section, int row, long id) {
        onRowItemClick(parent, view, section, row, id);
    }
}
