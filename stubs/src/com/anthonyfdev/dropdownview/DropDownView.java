/* Stand-in for DropDownView (com.anthonyfdev.dropdownview; served only from a Git-based registry this build
 * does not reach): a header view that expands a content view below it, with the members the app calls.
 * onExpandDropDown() and onCollapseDropDown() on its listener DropDownListener are told of expanding and
 * collapsing; collapseDropDown() collapses the view. */
package com.anthonyfdev.dropdownview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class DropDownView extends LinearLayout {

    public interface DropDownListener {
        void onExpandDropDown();

        void onCollapseDropDown();
    }

    private final FrameLayout headerContainer;
    private final FrameLayout expandedContainer;
    private DropDownListener listener;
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
            if (expanded) collapseDropDown(); else expandDropDown();
        });
    }

    public void setDropDownListener(DropDownListener listener) {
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
    public void expandDropDown() {
        expanded = true;
        expandedContainer.setVisibility(VISIBLE);
        if (listener != null) listener.onExpandDropDown();
    }

    /** Collapses the content. */
    public void collapseDropDown() {
        expanded = false;
        expandedContainer.setVisibility(GONE);
        if (listener != null) listener.onCollapseDropDown();
    }
}
