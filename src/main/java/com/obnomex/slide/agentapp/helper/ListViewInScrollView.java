/*
 * A list meant to sit inside a ScrollView. It blocks the parent from taking the gesture when a
 * touch starts, then releases it once the finger moves or the gesture is cancelled. setParentView
 * must be called before the first touch, because the parent is used without a check.
 */
package com.obnomex.slide.agentapp.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.ScrollView;

public class ListViewInScrollView extends ListView implements ListViewParentScrollview.ViewBoundsProvider{
    private ScrollView parentScrollView;
    public ListViewInScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewInScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Disallow ScrollView to intercept touch events.
                setParentScrollAble(false);
                break;

            case MotionEvent.ACTION_MOVE:
                // Fall through.
            case MotionEvent.ACTION_CANCEL:

                // Re-enabling on the first move lets the ScrollView decide from then on whether
                // the drag is its to scroll.
                setParentScrollAble(true);
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
    private void setParentScrollAble(boolean flag) {
        parentScrollView.requestDisallowInterceptTouchEvent(!flag);
    }

    public void setParentView(ScrollView view){
        parentScrollView = view;
    }

}
