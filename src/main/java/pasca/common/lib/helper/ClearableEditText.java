package pasca.common.lib.helper;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * An EditText with a clear button at its end: shown while the field has focus and text, a tap on
 * it empties the field and tells the OnClearListener. Text changes are reported to the
 * OnTextListener / OnTextListener2.
 */
public class ClearableEditText extends AppCompatEditText {

    public interface OnClearListener {
        void onClear();
    }

    public interface OnTextListener {
        void onTextChanged(String text);
    }

    /** Like OnTextListener, also naming the field that changed. */
    public interface OnTextListener2 {
        void onTextChanged(View view, String text);
    }

    private Drawable clearButton;
    private boolean clearEnabled = true;
    private boolean clearFocusOnClear;
    private OnClearListener onClearListener;
    private OnTextListener onTextListener;
    private OnTextListener2 onTextListener2;
    private InputFilter lengthFilter;

    public ClearableEditText(Context context) {
        super(context);
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        clearButton = ContextCompat.getDrawable(getContext(), android.R.drawable.ic_menu_close_clear_cancel);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearButton();
                if (onTextListener != null) {
                    onTextListener.onTextChanged(s.toString());
                }
                if (onTextListener2 != null) {
                    onTextListener2.onTextChanged(ClearableEditText.this, s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return handleTouch(v, event);
            }
        });
        updateClearButton();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearButton();
    }

    private void updateClearButton() {
        if (clearButton == null) {
            return;
        }
        boolean show = clearEnabled && isEnabled() && hasFocus() && getText() != null && getText().length() > 0;
        if (show) {
            showClearButton();
        } else {
            hideClearButton();
        }
    }

    public void showClearButton() {
        Drawable[] d = getCompoundDrawablesRelative();
        if (clearButton != null) {
            clearButton.setBounds(0, 0, clearButton.getIntrinsicWidth(), clearButton.getIntrinsicHeight());
        }
        setCompoundDrawablesRelative(d[0], d[1], clearEnabled ? clearButton : null, d[3]);
    }

    public void hideClearButton() {
        Drawable[] d = getCompoundDrawablesRelative();
        setCompoundDrawablesRelative(d[0], d[1], null, d[3]);
    }

    /** The clear button is not shown again until setImgClearButton gives a new one. */
    public void disableClearButton() {
        clearEnabled = false;
        hideClearButton();
    }

    /** No editing and no clear button. */
    public void makeReadOnly() {
        setEnabled(false);
        setFocusable(false);
        disableClearButton();
    }

    /** The clear button's image; null keeps the field without one. */
    public void setImgClearButton(Drawable drawable) {
        clearButton = drawable;
        clearEnabled = drawable != null;
        updateClearButton();
    }

    /** The clear button's image, tinted with the given color. */
    public void setClearIcon(Drawable drawable, int color) {
        if (drawable != null) {
            drawable = drawable.mutate();
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        setImgClearButton(drawable);
    }

    /** When true, the field also gives up focus when it is cleared. */
    public void setClearFocus(boolean clearFocus) {
        this.clearFocusOnClear = clearFocus;
    }

    public void setOnClearListener(OnClearListener listener) {
        this.onClearListener = listener;
    }

    public void setOnTextListener(OnTextListener listener) {
        this.onTextListener = listener;
    }

    public void setOnTextListener2(OnTextListener2 listener) {
        this.onTextListener2 = listener;
    }

    /** Limits the text to the longest of the given lengths (numbers as text). */
    public void setMandatoryLengthChar(List<String> lengths) {
        int max = 0;
        if (lengths != null) {
            for (String l : lengths) {
                try {
                    max = Math.max(max, Integer.parseInt(l.trim()));
                } catch (Exception ignored) {
                }
            }
        }
        resetMandatoryLength();
        if (max > 0) {
            lengthFilter = new InputFilter.LengthFilter(max);
            List<InputFilter> filters = new ArrayList<>();
            for (InputFilter f : getFilters()) {
                filters.add(f);
            }
            filters.add(lengthFilter);
            setFilters(filters.toArray(new InputFilter[0]));
        }
    }

    public void resetMandatoryLength() {
        if (lengthFilter == null) {
            return;
        }
        List<InputFilter> filters = new ArrayList<>();
        for (InputFilter f : getFilters()) {
            if (f != lengthFilter) {
                filters.add(f);
            }
        }
        setFilters(filters.toArray(new InputFilter[0]));
        lengthFilter = null;
    }

    /** Whether the touch falls on the clear button. */
    public boolean isClearIconTouched(View v, MotionEvent event) {
        Drawable end = getCompoundDrawablesRelative()[2];
        if (end == null || event == null) {
            return false;
        }
        boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        float x = event.getX();
        int size = end.getBounds().width() + getCompoundDrawablePadding() + (rtl ? getPaddingLeft() : getPaddingRight());
        return rtl ? x <= size : x >= getWidth() - size;
    }

    /**
     * The field's own touch handling: a lifted touch on the clear button empties the field and
     * tells the OnClearListener. Returns true when the touch was the clear button's.
     */
    public boolean handleTouch(View v, MotionEvent event) {
        if (!isClearIconTouched(v, event)) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            setText("");
            if (clearFocusOnClear) {
                clearFocus();
            }
            if (onClearListener != null) {
                onClearListener.onClear();
            }
        }
        return true;
    }
}
