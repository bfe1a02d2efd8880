/* Stand-in for CarouselLayoutManager (com.azoft.carousellayoutmanager; the registries this build reaches do
 * not serve it): a horizontal carousel with the members the app calls. */
package com.azoft.carousellayoutmanager;

import androidx.recyclerview.widget.RecyclerView;

/** When scrolling stops, scrolls the nearest item to the centre. */
public class CenterScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE) return;
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof CarouselLayoutManager) {
            int center = ((CarouselLayoutManager) lm).getCenterItemPosition();
            if (center != RecyclerView.NO_POSITION) recyclerView.smoothScrollToPosition(center);
        }
    }
}
