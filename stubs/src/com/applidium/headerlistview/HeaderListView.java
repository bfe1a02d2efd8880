/* Stand-in for HeaderListView (com.applidium.headerlistview; no registry this build reaches serves it): a list
 * of sections with a header view above each, with the members the app calls. */
package com.applidium.headerlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

/** A ListView of sections; getmHeader() is the header strip on top, getmScrollView() the list. */
public class HeaderListView extends FrameLayout {

    private final ListView listView;
    private final FrameLayout header;

    public HeaderListView(Context context) {
        this(context, null);
    }

    public HeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        header = new FrameLayout(context);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setAdapter(SectionAdapter adapter) {
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
    }

    public ListView getListView() {
        return listView;
    }

    public ListView getmScrollView() {
        return listView;
    }

    public FrameLayout getmHeader() {
        return header;
    }
}
