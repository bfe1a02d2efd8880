/* Stand-in for the slide-to-confirm sliding pane of com.sqisland.android.sliding_pane_layout (a
 * SlidingPaneLayout variant; no registry serves it): the members the app calls, on androidx SlidingPaneLayout. */
package com.sqisland.android.sliding_pane_layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A sliding pane whose two panes cross-fade as it slides. */
public class CrossFadeSlidingPaneLayout extends SlidingPaneLayout {

    public CrossFadeSlidingPaneLayout(Context context) {
        super(context);
    }

    public CrossFadeSlidingPaneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CrossFadeSlidingPaneLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (getChildCount() >= 2) {
            View behind = getChildAt(0);
            behind.setAlpha(isOpen() ? 1f : 0f);
        }
    }
}
