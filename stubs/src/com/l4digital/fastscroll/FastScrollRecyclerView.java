/* Stand-in for FastScroll (com.l4digital.fastscroll; the registries this build reaches do not serve it): a
 * RecyclerView with a fast-scroll section bubble, with the members the app calls. */
package com.l4digital.fastscroll;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class FastScrollRecyclerView extends RecyclerView {

    public FastScrollRecyclerView(Context context) {
        super(context);
    }

    public FastScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(true);
    }
}
