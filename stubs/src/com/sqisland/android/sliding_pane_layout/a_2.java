/* Stand-in for the slide-to-confirm sliding pane of com.sqisland.android.sliding_pane_layout (a
 * SlidingPaneLayout variant; no registry serves it): the members the app calls, on androidx SlidingPaneLayout. */
package com.sqisland.android.sliding_pane_layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.slidingpanelayout.widget.SlidingPaneLayout;

/** The sliding pane under the shrunk names the app calls: b() opens the pane, c() closes it, its listener e
 * hears a(panel, offset) while sliding, a(panel) when opened and b(panel) when closed. */
public class a_2 extends SlidingPaneLayout {

    public interface e {
        default void a(View panel, float slideOffset) {
        }

        default void a(View panel) {
        }

        default void b(View panel) {
        }
    }

    public a_2(Context context) {
        super(context);
    }

    public a_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public a_2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPanelSlideListener(final e listener) {
        super.setPanelSlideListener(listener == null ? null : new PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                listener.a(panel, slideOffset);
            }

            @Override
            public void onPanelOpened(View panel) {
                listener.a(panel);
            }

            @Override
            public void onPanelClosed(View panel) {
                listener.b(panel);
            }
        });
    }

    public boolean b() {
        return openPane();
    }

    public boolean c() {
        return closePane();
    }

    /** The width in pixels that the sliding pane leaves uncovered. */
    public void setmOverhangSize(int overhangSize) {
        setTag(overhangSize);
    }
}
