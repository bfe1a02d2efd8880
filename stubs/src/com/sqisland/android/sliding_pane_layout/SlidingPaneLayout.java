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

    public interface PanelSlideListener {
        default void onPanelSlide(View panel, float slideOffset) {
        }

        default void onPanelOpened(View panel) {
        }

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

    public void setPanelSlideListener(final PanelSlideListener listener) {
        super.setPanelSlideListener(listener == null ? null : new androidx.slidingpanelayout.widget.SlidingPaneLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                listener.onPanelSlide(panel, slideOffset);
            }

            @Override
            public void onPanelOpened(View panel) {
                listener.onPanelOpened(panel);
            }

            @Override
            public void onPanelClosed(View panel) {
                listener.onPanelClosed(panel);
            }
        });
    }

    /** The width in pixels that the sliding pane leaves uncovered. */
    public void setmOverhangSize(int overhangSize) {
        setTag(overhangSize);
    }
}
