/* Stand-in for QuickScroll (com.andraskindler.quickscroll; its Maven artifact carries no classes): a fast
 * scroll bar beside a ListView, with the members the app calls. init(type, list, adapter, style) attaches it,
 * setTextSize(unit, size) sets the indicator's text size. Dragging along the bar scrolls the list. */
package com.andraskindler.quickscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class QuickScroll extends RelativeLayout {

    /** Told when the bar is dragged. */
    public interface ScrollBarListener {
        void onDrag();
    }

    private ListView list;
    private Scrollable scrollable;
    private final TextView indicator;
    private ScrollBarListener listener;

    public QuickScroll(Context context) {
        this(context, null);
    }

    public QuickScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
        indicator = new TextView(context);
        indicator.setVisibility(GONE);
        addView(indicator);
    }

    public void init(int type, ListView list, Scrollable scrollable, int style) {
        this.list = list;
        this.scrollable = scrollable;
    }

    public void setFixedSize(int edge) {
    }

    public void setTextSize(int unit, float size) {
        indicator.setTextSize(unit == 0 ? TypedValue.COMPLEX_UNIT_PX : unit, size);
    }

    public void setScrollBarListener(ScrollBarListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (list == null || list.getAdapter() == null || getHeight() == 0) return false;
        int count = list.getAdapter().getCount();
        if (count == 0) return false;
        int item = Math.max(0, Math.min(count - 1, (int) (event.getY() / getHeight() * count)));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int target = scrollable != null ? scrollable.getScrollPosition(item, 0) : item;
                String text = scrollable != null ? scrollable.getIndicatorForPosition(item, 0) : null;
                list.setSelection(target);
                indicator.setText(text);
                indicator.setVisibility(text == null ? GONE : VISIBLE);
                if (listener != null) listener.onDrag();
                return true;
            default:
                indicator.setVisibility(GONE);
                return true;
        }
    }
}
