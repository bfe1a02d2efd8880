/*
 * A ScrollView that, on each down event, asks a registered bounds provider where its view is on
 * screen, and hands the touch to that view when it falls strictly inside. Other touches, and later
 * events of a gesture, go through normal ScrollView interception, as do all touches when no
 * provider is set. ListViewInScrollView implements the provider interface, so it can be registered
 * through setGetListViewPos.
 */
package com.obnomex.slide.agentapp.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ListViewParentScrollview extends ScrollView {

    private ViewBoundsProvider viewBoundsProvider;
    public ListViewParentScrollview(Context context) {
        super(context);
    }

    public ListViewParentScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewParentScrollview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            {
                // The break leaves the switch, so the bounds test is skipped and the default
                // handling runs.
                if (viewBoundsProvider ==null)break;
                int [] listViewCoords = new int[2];
                viewBoundsProvider.getLocationOnScreen(listViewCoords);
                // Raw coordinates are screen-relative, which matches getLocationOnScreen; getX and
                // getY would be relative to this scroll view.
                int x = (int) ev.getRawX() ;
                int y = (int) ev.getRawY() ;
                int listLeft = listViewCoords[0];
                // The list's edges on screen. Example: view at
                // screen (0, 200), 400 wide and 300 tall, claims touches with 0 < x < 400 and 200
                // < y < 500; edges stay with the scroll view.
                int listBottom = listViewCoords[1] + viewBoundsProvider.getBottom()-viewBoundsProvider.getTop()  ;
                int listTop = listViewCoords[1];
                int listRight = listViewCoords[0] + viewBoundsProvider.getRight() -viewBoundsProvider.getLeft() ;
                // Touches inside the list's bounds are left to the list.
                if( y >listTop && y < listBottom && x > listLeft  &&x<listRight){
                    // Besides declining this down event, this asks this view and its parents not
                    // to intercept the rest of the gesture.
                    requestDisallowInterceptTouchEvent(true);
                    return false;
                }

            }

        }

        return super.onInterceptTouchEvent(ev);
    }

    public void setGetListViewPos(ViewBoundsProvider viewBoundsProvider) {
        this.viewBoundsProvider = viewBoundsProvider;
    }

    public interface ViewBoundsProvider{
        public int getTop();
        public int getBottom();
        public int getLeft();
        public int getRight();
        public void getLocationOnScreen(int[] location);
    }

}
