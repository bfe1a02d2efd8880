/* Stand-in for CarouselLayoutManager (com.azoft.carousellayoutmanager; the registries this build reaches do
 * not serve it): a horizontal carousel with the members the app calls. */
package com.azoft.carousellayoutmanager;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** A linear layout manager that scales items by their distance from the centre and tells its listeners, added
 * with addOnItemSelectionListener(listener), which item is centred. */
public class CarouselLayoutManager extends LinearLayoutManager {

    public interface OnCenterItemSelectionListener {
        void onCenterItemChanged(int adapterPosition);
    }

    public interface PostLayoutListener {
        void transformChild(View child, float itemPositionToCenterDiff, int orientation);
    }

    private final List<OnCenterItemSelectionListener> listeners = new ArrayList<>();
    private PostLayoutListener postLayoutListener;
    private int centerItem = RecyclerView.NO_POSITION;

    /**
     * circleLayout is ignored in this stub, so the carousel never wraps around, unlike the
     * library, whose circle layout repeats the items endlessly.
     */
    public CarouselLayoutManager(int orientation, boolean circleLayout) {
        super(null, orientation, false);
    }

    public void setPostLayoutListener(PostLayoutListener listener) {
        postLayoutListener = listener;
    }

    public void addOnItemSelectionListener(OnCenterItemSelectionListener listener) {
        listeners.add(listener);
    }

    public int getCenterItemPosition() {
        return centerItem;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        afterLayout();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        afterLayout();
        return scrolled;
    }

    private void afterLayout() {
        float center = getWidth() / 2f;
        int best = RecyclerView.NO_POSITION;
        float bestDistance = Float.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == null || child.getWidth() == 0) continue;
            float diff = ((child.getLeft() + child.getRight()) / 2f - center) / child.getWidth();
            if (postLayoutListener != null) postLayoutListener.transformChild(child, diff, getOrientation());
            if (Math.abs(diff) < bestDistance) {
                bestDistance = Math.abs(diff);
                best = getPosition(child);
            }
        }
        if (best != RecyclerView.NO_POSITION && best != centerItem) {
            centerItem = best;
            for (OnCenterItemSelectionListener l : listeners) l.onCenterItemChanged(best);
        }
    }
}
