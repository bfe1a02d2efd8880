/* Stand-in for DropDownView (com.anthonyfdev.dropdownview; served only from a Git-based registry this build
 * does not reach): a header view that expands a content view below it, with the members the app calls.
 * a() and b() on its listener a_2 are told of expanding and collapsing; b() collapses the view. */
package com.anthonyfdev.dropdownview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class DropDownView extends LinearLayout {

    public interface a_2 {
        void a();

        void b();
    }

    private final FrameLayout headerContainer;
    private final FrameLayout expandedContainer;
    private a_2 listener;
    private boolean expanded;

    public DropDownView(Context context) {
        this(context, null);
    }

    public DropDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        headerContainer = new FrameLayout(context);
        expandedContainer = new FrameLayout(context);
        expandedContainer.setVisibility(GONE);
        addView(headerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(expandedContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        headerContainer.setOnClickListener(v -> {
            if (expanded) b(); else a();
        });
    }

    public void setDropDownListener(a_2 listener) {
        this.listener = listener;
    }

    public void setHeaderView(View header) {
        headerContainer.removeAllViews();
        headerContainer.addView(header);
    }

    public void setExpandedView(View content) {
        expandedContainer.removeAllViews();
        expandedContainer.addView(content);
    }

    /** Expands the content. */
    public void a() {
        expanded = true;
        expandedContainer.setVisibility(VISIBLE);
        if (listener != null) listener.a();
    }

    /** Collapses the content. */
    public void b() {
        expanded = false;
        expandedContainer.setVisibility(GONE);
        if (listener != null) listener.b();
    }
}
