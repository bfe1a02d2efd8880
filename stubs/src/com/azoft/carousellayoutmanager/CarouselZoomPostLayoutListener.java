/* Stand-in for CarouselLayoutManager (com.azoft.carousellayoutmanager; the registries this build reaches do
 * not serve it): a horizontal carousel with the members the app calls. */
package com.azoft.carousellayoutmanager;

import android.view.View;

/** Shrinks items the further they are from the centre. */
public class CarouselZoomPostLayoutListener implements CarouselLayoutManager.PostLayoutListener {

    @Override
    public void transformChild(View child, float itemPositionToCenterDiff, int orientation) {
        float scale = (float) (2 * (2 * -StrictMath.atan(Math.abs(itemPositionToCenterDiff) + 1.0) / Math.PI + 1));
        child.setScaleX(scale);
        child.setScaleY(scale);
    }
}
