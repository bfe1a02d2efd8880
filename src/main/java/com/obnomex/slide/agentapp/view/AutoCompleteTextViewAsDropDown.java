package com.obnomex.slide.agentapp.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * An AutoCompleteTextView used as a drop-down list: it is not typed into, a tap shows every
 * choice, and the listener hears when the list opens and closes.
 */
public class AutoCompleteTextViewAsDropDown extends AppCompatAutoCompleteTextView {

    public interface SpinnerEventsListener {
        void onSpinnerOpened(AutoCompleteTextViewAsDropDown spin);

        void onSpinnerClosed(AutoCompleteTextViewAsDropDown spin);
    }

    private SpinnerEventsListener listener;
    private boolean open;

    public AutoCompleteTextViewAsDropDown(Context context) {
        super(context);
        init();
    }

    public AutoCompleteTextViewAsDropDown(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoCompleteTextViewAsDropDown(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setKeyListener(null);
        setCursorVisible(false);
        setThreshold(0);
        // The popup also closes itself (a tap outside it, back) without dismissDropDown: report that too.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                reportClosed();
            }
        });
    }

    public void setSpinnerEventsListener(SpinnerEventsListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean enoughToFilter() {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && isEnabled()) {
            if (isPopupShowing()) {
                dismissDropDown();
            } else {
                requestFocus();
                showDropDown();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused && getAdapter() != null && getWindowVisibility() == VISIBLE) {
            showDropDown();
        }
    }

    /** Filters on an empty text, so the next drop-down lists every entry. */
    public void prepareDropDown() {
        if (getAdapter() != null) {
            performFiltering("", 0);
        }
    }

    /** A touch that another view hands on: a finished tap opens the list if it is closed. */
    public boolean handleTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && isEnabled() && !isPopupShowing()) {
            showDropDown();
        }
        return true;
    }

    @Override
    public void showDropDown() {
        if (getAdapter() != null) {
            performFiltering("", 0);
        }
        super.showDropDown();
        if (!open) {
            open = true;
            if (listener != null) {
                listener.onSpinnerOpened(this);
            }
        }
    }

    /** Once the list is open: scrolls it to the entry that the field shows. */
    public void adjustDropDown() {
        if (!isPopupShowing() || getAdapter() == null) {
            return;
        }
        String current = getText().toString();
        for (int i = 0; i < getAdapter().getCount(); i++) {
            Object item = getAdapter().getItem(i);
            if (item != null && current.equals(item.toString())) {
                setListSelection(i);
                return;
            }
        }
    }

    @Override
    public void dismissDropDown() {
        super.dismissDropDown();
        reportClosed();
    }

    /** Reports the close once per opening. */
    private void reportClosed() {
        if (open) {
            open = false;
            if (listener != null) {
                listener.onSpinnerClosed(this);
            }
        }
    }
}
