/*
 * A pager whose swiping is blocked by its parent class, but which still watches intercepted
 * touches and tells a listener when a drag goes beyond the first or last page. The listener is
 * called on every event, so it must be set before touches arrive.
 */
package com.obnomex.slide.agentapp.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ogaclejapan.smarttablayout.NonSwipeableViewPager;

public class CustomViewPager extends NonSwipeableViewPager {
	float downX;
	com.obnomex.slide.agentapp.helper.CustomViewPager.SwipeOutListener swipeOutListener;

	public CustomViewPager(Context context) {

		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {

		super(context, attrs);
	}

	public void setOnSwipeOutListener(CustomViewPager.SwipeOutListener l) {

		swipeOutListener = l;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {

		swipeOutListener.onInterceptTouch(event);
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// A rightward drag on page 0 fires backward, and a leftward drag on the last page
			// fires forward; this repeats on each move event of the gesture.
			if (downX < x && getCurrentItem() == 0) {
				swipeOutListener.onSwipeOutBackward();
			} else if (downX > x && getCurrentItem() == getAdapter().getCount() - 1) {
				swipeOutListener.onSwipeOutForward();
			}
			break;
		}

		return super.onInterceptTouchEvent(event);
	}

	public interface SwipeOutListener {


		void onInterceptTouch(MotionEvent event);

		void onSwipeOutForward();

		void onSwipeOutBackward();
	}
}
