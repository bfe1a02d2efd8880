/* Stand-in for the slide-to-confirm sliding pane of com.sqisland.android.sliding_pane_layout (a
 * SlidingPaneLayout variant; no registry serves it): the members the app calls, on androidx SlidingPaneLayout. */
package com.sqisland.android.sliding_pane_layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The sliding pane under the names the app calls: openPane() opens the pane, closePane() closes it, its
 * listener PanelSlideListener hears onPanelSlide(panel, offset) while sliding, onPanelOpened(panel) when opened
 * and onPanelClosed(panel) when closed. */
public class SlidingPaneLayout extends androidx.slidingpanelayout.widget.SlidingPaneLayout {

    /** androidx's listener, with each event optional. */
    public interface PanelSlideListener extends androidx.slidingpanelayout.widget.SlidingPaneLayout.PanelSlideListener {
        @Override
        default void onPanelSlide(View panel, float slideOffset) {
        }

        @Override
        default void onPanelOpened(View panel) {
        }

        @Override
        default void onPanelClosed(View panel) {
        }
    }

    public SlidingPaneLayout(Context context) {
        super(context);
    }

    public SlidingPaneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingPaneLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The width in pixels that the sliding pane leaves uncovered. */
    public void setmOverhangSize(int overhangSize) {
        setTag(overhangSize);
    }
}
