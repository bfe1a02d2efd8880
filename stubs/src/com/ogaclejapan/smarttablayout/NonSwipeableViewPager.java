/* Stand-in for NonSwipeableViewPager, which the app imports from SmartTabLayout's package but which is not
 * part of SmartTabLayout (com.ogaclejapan.smarttablayout:library) nor of any served library: a ViewPager that
 * ignores swipe gestures unless setEnableSwipe(true), so pages change only from code or the tabs. */
package com.ogaclejapan.smarttablayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NonSwipeableViewPager extends ViewPager {

    public NonSwipeableViewPager(Context context) {
        super(context);
    }

    public NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean swipeEnabled;

    public void setEnableSwipe(boolean enabled) {
        swipeEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return swipeEnabled && super.onInterceptTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return swipeEnabled && super.onTouchEvent(event);
    }
}
